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
 * to T.
 */
public class PullToRefreshCoordinatorLayout extends PullToRefreshBase<CoordinatorLayout> {

    public Context M;
    public RecyclerView N;
    public VerticalViewPager P;
    public AppBarLayout O;
    public a_2 T;
    public boolean S = true;
    public AppBarLayout.Behavior Q;
    public int R;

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
        // Pulling from the end is never allowed.
        return false;
    }

    public boolean g0() {
        return S;
    }

    private AppBarLayout.Behavior getAppBarLayoutBehavior() {
        // Cached once O exists. Before the app bar is added this returns null and tries again on
        // the next call.
        if (O != null && Q == null) {
            Q = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) O.getLayoutParams()).getBehavior();
        }
        return Q;
    }

    @Override
    public boolean isReadyForPullStart() {
        // An empty list is always ready to refresh.
        if (N.getChildCount() <= 0) {
            return true;
        } else {
            if (N.getChildAdapterPosition(N.getChildAt(0)) != 0) {
                return false;
            }
            //有verticalPager时，只有appBarLayout完全展开时才能刷新
            if (P != null && P.getVisibility() == View.VISIBLE) {
                if (O != null) {
                    int heightAppBar;
                    AppBarLayout.Behavior behavior = getAppBarLayoutBehavior();
                    heightAppBar = behavior != null ? behavior.getTopAndBottomOffset() : 0;
                    // Both conditions are required. A missing behaviour counts as offset 0.
                    return O.getBottom() == O.getHeight() && heightAppBar == 0;
                }
                return true;
            }
            //无verticalPager的情况下，只要recyclerView第一项能够完全展示，就能刷新
            return N.getChildAt(0).getTop() == R;

        }
    }

    /**
     * Distance between the first two pointers, with each coordinate truncated to int; (10,20) and
     * (40,60) give 50. Fewer than two pointers give 0.
     */
    public final double c0(MotionEvent event) {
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
        M = context;
        view = (CoordinatorLayout) LayoutInflater.from(context).inflate(com.sohu.qianfan.R.layout.layout_coordinator, null);
        N = (RecyclerView) view.findViewById(com.sohu.qianfan.R.id.recyclerView);
        R = getResources().getDimensionPixelOffset(com.sohu.qianfan.R.dimen.px_20);
        return view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a listener, every event goes straight to normal dispatch.
        if (T == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Only when the first pointer lies inside the list and exactly two fingers are down. A
        // two-finger POINTER_UP falls through to the release check below.
        if (h0(N, ev) && ev.getPointerCount() == 2) {
            if (((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN
                    || (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
                    || (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE)) {
                double nowDis = c0(ev);
                int pinchIndex = f0(ev);
                // The child under the upper finger (the left one on a tie) supplies the position.
                View nowView = N.findChildViewUnder(ev.getX(pinchIndex), ev.getY(pinchIndex));
                int position = N.getChildAdapterPosition(nowView);
                if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
                    return T.c(position, nowView, nowDis) || super.dispatchTouchEvent(ev);
                } else if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                    return T.a(position, nowDis) || super.dispatchTouchEvent(ev);
                }
            }
        }
        // Every release or cancel asks T first, including single-finger gestures. Returning true
        // consumes the event.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP
                || (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL
                || (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            return T.b() || super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the index of the upper pointer, breaking equal Y by the smaller X; pointers at
     * (50,80) and (30,40) give 1.
     */
    public final int f0(MotionEvent event) {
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

    public void e0() {
        // Works only with the cached Q, so it does nothing until getAppBarLayoutBehavior has run
        // with O set.
        if (Q != null && O != null) {
            Q.setTopAndBottomOffset(-O.getMeasuredHeight());
        }
    }

    public VerticalViewPager getVerticalPager() {

        // Each call inflates and inserts another app bar layout at index 0, and replaces P and O.
        View viewAppBar = LayoutInflater.from(M).inflate(com.sohu.qianfan.R.layout.layout_coordinator_appbar, mRefreshableView, false);
        P = (VerticalViewPager) viewAppBar.findViewById(com.sohu.qianfan.R.id.vertical_pager);
        O = (AppBarLayout) viewAppBar.findViewById(com.sohu.qianfan.R.id.appbar);
        mRefreshableView.addView(viewAppBar, 0);

        return P;
    }

    public RecyclerView getRecyclerView() {
        return N;
    }

    public void setCanFresh(boolean canFresh) {
        this.S = canFresh;
    }

    /**
     * Edges are excluded. The view's bounds in its parent are compared with this event's
     * coordinates, and a null view gives false.
     */
    public final boolean h0(View view, MotionEvent ev) {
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

    public void i0() {
        N.scrollToPosition(0);
        AppBarLayout.Behavior behavior = getAppBarLayoutBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
        }
        getRefreshableView().scrollTo(0, 0);
    }

    public void j0() {
        AppBarLayout.Behavior behavior = getAppBarLayoutBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
        }
        getRefreshableView().scrollTo(0, 0);
        N.smoothScrollToPosition(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Chosen afresh on every down: a touch that starts on the app bar disables pulling. This
        // overrides any mode set earlier.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (h0(O, ev)) {
                setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setChildPaddingTop(int childPaddingTop) {
        // Takes a dimension resource id, not a pixel value.
        this.R = getResources().getDimensionPixelOffset(childPaddingTop);
    }

    public void setListener(a_2 listener) {
        this.T = listener;
    }

    /**
     * c fires on the second finger down, a on a two-finger move, and b on up or cancel. Returning
     * true consumes the event.
     */
    public interface a_2 {
        boolean a(int position, double distance);

        boolean b();

        boolean c(int position, View view, double distance);
    }
}
