/*
 * Sets up a vertical pull-to-refresh wrapper that can only refresh from the top; its content is a
 * CoordinatorLayout inflated around a RecyclerView. createRefreshableView stores mViewContext,
 * mRecyclerView and mChildPaddingTop, which readiness checks, pinch handling and getVerticalPager
 * rely on later. isReadyForPullStart needs the list's first item fully shown and, when a visible
 * pager exists, a fully expanded app bar. Each ACTION_DOWN inside the app bar disables pulling for
 * that gesture. The app bar's Behavior is looked up lazily and shared by scrollToTop,
 * smoothScrollToTop and collapseAppBar.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.sohu.qianfan.utils.custom.VerticalViewPager;

/**
 * The refreshable view is an inflated CoordinatorLayout with a RecyclerView. An app bar and
 * vertical pager are added only through getVerticalPager, and two-finger gestures over the list go
 * to mOnPinchListener.
 */
public class PullToRefreshCoordinatorLayout extends PullToRefreshBase<CoordinatorLayout> {

    /**
     * Set in createRefreshableView; getVerticalPager inflates with it, so it must run after that.
     */
    public Context mViewContext;
    public RecyclerView mRecyclerView;
    public VerticalViewPager mVerticalPager;
    public AppBarLayout mAppBarLayout;
    public OnPinchListener mOnPinchListener;
    /**
     * Only stored and returned through isCanFresh/setCanFresh; no readiness check in this class
     * reads it.
     */
    public boolean mCanFresh = true;
    public AppBarLayout.Behavior mAppBarBehavior;
    /**
     * Top offset in pixels the first list child must have to count as fully shown.
     */
    public int mChildPaddingTop;

    public PullToRefreshCoordinatorLayout(Context context) {
        super(context);
    }

    public PullToRefreshCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshCoordinatorLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public PullToRefreshCoordinatorLayout(Context context, PullToRefreshBase.Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public boolean isReadyForPullEnd() {
        // Never ready at the end, so only a pull from the start can refresh.
        return false;
    }

    public boolean isCanFresh() {
        return mCanFresh;
    }

    private AppBarLayout.Behavior getAppBarLayoutBehavior() {
        // Cached once mAppBarLayout exists. Before the app bar is added this returns null and tries
        // again on the next call.
        if (mAppBarLayout != null && mAppBarBehavior == null) {
            // The cast requires the app bar's behaviour to be an AppBarLayout.Behavior; if none is
            // set the cache stays null.
            mAppBarBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
        }
        return mAppBarBehavior;
    }

    @Override
    public boolean isReadyForPullStart() {
        // An empty list counts as being at the top.
        if (mRecyclerView.getChildCount() <= 0) {
            return true;
        } else {
            // If the first laid-out child is not adapter item 0, the list is scrolled away from
            // the top.
            if (mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)) != 0) {
                return false;
            }
            //有verticalPager时，只有appBarLayout完全展开时才能刷新
            if (mVerticalPager != null && mVerticalPager.getVisibility() == View.VISIBLE) {
                if (mAppBarLayout != null) {
                    int heightAppBar;
                    AppBarLayout.Behavior behavior = getAppBarLayoutBehavior();
                    heightAppBar = behavior != null ? behavior.getTopAndBottomOffset() : 0;
                    // Fully expanded means the app bar's bottom equals its height (top at 0) and
                    // the behaviour offset is 0. With no behaviour, the offset counts as 0.
                    return mAppBarLayout.getBottom() == mAppBarLayout.getHeight() && heightAppBar == 0;
                }
                return true;
            }
            //无verticalPager的情况下，只要recyclerView第一项能够完全展示，就能刷新
            return mRecyclerView.getChildAt(0).getTop() == mChildPaddingTop;

        }
    }

    /**
     * Coordinates are truncated to int before subtracting. Points (10.7, 0) and (13.2, 4) give dx
     * = |10 − 13| = 3 and dy = 4, so the distance is 5.
     */
    public final double getPointerDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }

        int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
        int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
        return Math.sqrt((double) x * x + (double) y * y);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public CoordinatorLayout createRefreshableView(Context context, AttributeSet attrs) {
        CoordinatorLayout view;
        mViewContext = context;
        // Inflated with no parent, so the returned view is not yet attached anywhere.
        view = (CoordinatorLayout) LayoutInflater.from(context).inflate(com.sohu.qianfan.R.layout.layout_coordinator, null);
        mRecyclerView = (RecyclerView) view.findViewById(com.sohu.qianfan.R.id.recyclerView);
        mChildPaddingTop = getResources().getDimensionPixelOffset(com.sohu.qianfan.R.dimen.px_20);
        return view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnPinchListener == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Pinch handling needs a listener, exactly two pointers and the primary touch inside
        // mRecyclerView's bounds.
        if (isInsideView(mRecyclerView, ev) && ev.getPointerCount() == 2) {
            if (((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN
                    || (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
                    || (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE)) {
                double nowDis = getPointerDistance(ev);
                // nowView is the list child under the upper finger, or under the left finger when
                // both are at the same height.
                int pinchIndex = getUpperPointerIndex(ev);
                View nowView = mRecyclerView.findChildViewUnder(ev.getX(pinchIndex), ev.getY(pinchIndex));
                int position = mRecyclerView.getChildAdapterPosition(nowView);
                if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    // A true from the listener consumes the event and skips normal dispatch; false
                    // lets it dispatch normally.
                    return mOnPinchListener.onPinchStart(position, nowView, nowDis) || super.dispatchTouchEvent(ev);
                } else if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                    return mOnPinchListener.onPinch(position, nowDis) || super.dispatchTouchEvent(ev);
                }
            }
        }
        // Every release or cancel asks mOnPinchListener first, including single-finger gestures.
        // Returning true consumes the event.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
                || (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL
                || (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            return mOnPinchListener.onPinchEnd() || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the index of the pointer with the smaller Y, with smaller X breaking ties. With Y 50
     * and 50 and X 30 and 10 it returns 1; with fewer than two pointers it returns 0.
     */
    public final int getUpperPointerIndex(MotionEvent event) {
        int pointerIndex = 0;
        if (event.getPointerCount() < 2) {
            return pointerIndex;
        }
        if (event.getY(0) == event.getY(1)) {
            pointerIndex = event.getX(0) < event.getX(1) ? pointerIndex : 1;
        } else {
            pointerIndex = event.getY(0) < event.getY(1) ? pointerIndex : 1;
        }
        return pointerIndex;
    }

    public void collapseAppBar() {
        // Works only with the cached mAppBarBehavior, so it does nothing until
        // getAppBarLayoutBehavior has run with mAppBarLayout set.
        if (mAppBarBehavior != null && mAppBarLayout != null) {
            // An offset of minus the measured height moves the whole app bar out of view.
            mAppBarBehavior.setTopAndBottomOffset(-mAppBarLayout.getMeasuredHeight());
        }
    }

    public VerticalViewPager getVerticalPager() {

        // Each call inflates and inserts another app bar layout at index 0, and replaces
        // mVerticalPager and mAppBarLayout.
        View viewAppBar = LayoutInflater.from(mViewContext).inflate(com.sohu.qianfan.R.layout.layout_coordinator_appbar, mRefreshableView, false);
        // The lookups assume the inflated layout contains both ids; index 0 puts the app bar ahead
        // of the list in child order.
        mVerticalPager = (VerticalViewPager) viewAppBar.findViewById(com.sohu.qianfan.R.id.vertical_pager);
        mAppBarLayout = (AppBarLayout) viewAppBar.findViewById(com.sohu.qianfan.R.id.appbar);
        mRefreshableView.addView(viewAppBar, 0);

        return mVerticalPager;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setCanFresh(boolean canFresh) {
        this.mCanFresh = canFresh;
    }

    /**
     * Bounds are strict, so a touch exactly on an edge counts as outside, and a null view always
     * gives false.
     */
    public final boolean isInsideView(View view, MotionEvent ev) {
        boolean isInside = false;
        if (view != null) {
            int left = view.getLeft();
            int top = view.getTop();
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            isInside = ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom;
        }
        return isInside;
    }

    public void scrollToTop() {
        // Jumps the list, expands the app bar when a behaviour is known, then resets the
        // container's own scroll.
        mRecyclerView.scrollToPosition(0);
        AppBarLayout.Behavior behavior = getAppBarLayoutBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
        }
        getRefreshableView().scrollTo(0, 0);
    }

    public void smoothScrollToTop() {
        // Expands the app bar and resets the container at once, while only the list scrolls
        // smoothly.
        AppBarLayout.Behavior behavior = getAppBarLayoutBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
        }
        getRefreshableView().scrollTo(0, 0);
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Mode is reset on every ACTION_DOWN, so a mode set from outside lasts only until the next
        // touch. Without an app bar, the gesture always gets PULL_FROM_START.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isInsideView(mAppBarLayout, ev)) {
                setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setChildPaddingTop(int childPaddingTop) {
        // The argument is a dimension resource id, not pixels; it is resolved to pixels here.
        this.mChildPaddingTop = getResources().getDimensionPixelOffset(childPaddingTop);
    }

    public void setListener(OnPinchListener listener) {
        this.mOnPinchListener = listener;
    }

    /**
     * onPinchStart fires on the second finger down, onPinch on a two-finger move, and onPinchEnd on
     * up or cancel. Returning true consumes the event.
     */
    public interface OnPinchListener {
        boolean onPinch(int position, double distance);

        boolean onPinchEnd();

        boolean onPinchStart(int position, View view, double distance);
    }
}
