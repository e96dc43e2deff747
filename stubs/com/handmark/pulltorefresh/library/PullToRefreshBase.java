// Stand-in for the pull-to-refresh library's base view (no registry serves it): the refreshable view between a header and a footer loading layout; a pull past the header's size and a release start a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Length of the attribute array handed to the loading layouts (they read it by the library's indexes). */
    static final int ATTR_COUNT = 19;

    static final float FRICTION = 2.0f;
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        static Mode getDefault() {
            return PULL_FROM_START;
        }

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP;

        static AnimationStyle getDefault() {
            // FLIP is the default here, while the library's default animation style is ROTATE.
            return FLIP;
        }

        LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation orientation, TypedArray attrs) {
            if (this == ROTATE) {
                return new RotateLoadingLayout(context, mode, orientation, attrs);
            }
            return new FlipLoadingLayout(context, mode, orientation, attrs);
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    protected T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;

    private Mode mMode = Mode.getDefault();
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private AnimationStyle mLoadingAnimationStyle = AnimationStyle.getDefault();
    /**
     * Nothing in this stub sets these two flags, so they stay false and true; the library lets
     * setters and ptr* attributes change both.
     */
    private boolean mScrollingWhileRefreshingEnabled;
    private boolean mShowViewWhileRefreshing = true;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    private final int mTouchSlop;
    private boolean mIsBeingDragged;
    private float mInitialMotionX, mInitialMotionY, mLastMotionX, mLastMotionY;
    private final Scroller mScroller;
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                setHeaderScroll(isVertical() ? mScroller.getCurrY() : mScroller.getCurrX());
                postOnAnimation(this);
            }
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context, new DecelerateInterpolator());
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context, new DecelerateInterpolator());
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        mLoadingAnimationStyle = animStyle;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context, new DecelerateInterpolator());
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // No layout sets a ptr* attribute, so the loading layouts get an array of defaults only.
        TypedArray a = context.obtainStyledAttributes(new int[ATTR_COUNT]);

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mHeaderLayout = mLoadingAnimationStyle.createLoadingLayout(context, Mode.PULL_FROM_START,
                getPullToRefreshScrollDirection(), a);
        mFooterLayout = mLoadingAnimationStyle.createLoadingLayout(context, Mode.PULL_FROM_END,
                getPullToRefreshScrollDirection(), a);
        a.recycle();
        updateUIForMode();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    public abstract Orientation getPullToRefreshScrollDirection();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children given in XML go into the refreshable view when it is a ViewGroup.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() != Orientation.HORIZONTAL;
    }

    // --- mode and state ---

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final State getState() {
        return mState;
    }

    public final boolean isPullToRefreshEnabled() {
        return mMode.permitsPullToRefresh();
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh as the user's release would; doScroll shows the loading layout too. */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            if (mCurrentMode == null || !mCurrentMode.permitsPullToRefresh()) {
                mCurrentMode = mMode.showFooterLoadingLayout() && !mMode.showHeaderLoadingLayout()
                        ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            }
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    final void setState(State state, boolean doScroll) {
        mState = state;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                currentLoadingLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLoadingLayout().releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                // Both layouts switch to refreshing here whatever the mode, while the library
                // tells only the layouts the mode shows.
                mHeaderLayout.refreshing();
                mFooterLayout.refreshing();
                if (doScroll && mShowViewWhileRefreshing) {
                    int size = currentLoadingLayout().getContentSize();
                    smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? size : -size);
                }
                // The listener runs at once, even while the scroll just started is still moving;
                // the library, when it scrolls to show the loading layout, calls the listener only
                // once that scroll has finished.
                callRefreshListener();
                break;
            default:
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private LoadingLayout currentLoadingLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    /** Puts the header first and the footer last as the mode asks; both hide behind negative padding. */
    protected void updateUIForMode() {
        LinearLayout.LayoutParams lp = isVertical()
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mHeaderLayout.getParent() == this) {
            removeView(mHeaderLayout);
        }
        if (mMode.showHeaderLoadingLayout()) {
            super.addView(mHeaderLayout, 0, lp);
        }
        if (mFooterLayout.getParent() == this) {
            removeView(mFooterLayout);
        }
        if (mMode.showFooterLoadingLayout()) {
            super.addView(mFooterLayout, -1, lp);
        }
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The wrapper takes the whole view; the loading layouts sit just outside it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        int header = mMode.showHeaderLoadingLayout() ? loadingSize(mHeaderLayout) : 0;
        int footer = mMode.showFooterLoadingLayout() ? loadingSize(mFooterLayout) : 0;
        if (isVertical()) {
            if (lp.height != h) {
                lp.height = h;
                lp.weight = 0;
            }
            // The padding is the loading layouts' measured size here; the library instead sets
            // each shown loading layout to 1.2 times the maximum pull distance and pads by that.
            setPadding(0, -header, 0, -footer);
        } else {
            if (lp.width != w) {
                lp.width = w;
                lp.weight = 0;
            }
            setPadding(-header, 0, -footer, 0);
        }
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private int loadingSize(LoadingLayout layout) {
        if (layout.getMeasuredHeight() == 0) {
            layout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return isVertical() ? layout.getMeasuredHeight() : layout.getMeasuredWidth();
    }

    // --- dragging ---

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = mInitialMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    float y = event.getY(), x = event.getX();
                    float diff = isVertical() ? y - mLastMotionY : x - mLastMotionX;
                    float other = isVertical() ? x - mLastMotionX : y - mLastMotionY;
                    if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(other)) {
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = mInitialMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    if (isRefreshing()) {
                        smoothScrollTo(0);
                        return true;
                    }
                    setState(State.RESET, true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Moves the loading layout with the finger, at half its speed, and switches pull/release labels. */
    private void pullEvent() {
        float initial = isVertical() ? mInitialMotionY : mInitialMotionX;
        float last = isVertical() ? mLastMotionY : mLastMotionX;
        int newScroll;
        int size;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScroll = Math.round(Math.max(initial - last, 0) / FRICTION);
            size = mFooterLayout.getContentSize();
        } else {
            newScroll = Math.round(Math.min(initial - last, 0) / FRICTION);
            size = mHeaderLayout.getContentSize();
        }
        setHeaderScroll(newScroll);
        if (newScroll != 0 && !isRefreshing()) {
            float scale = Math.abs(newScroll) / (float) Math.max(size, 1);
            currentLoadingLayout().onPull(scale);
            if (mState != State.PULL_TO_REFRESH && size >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (mState == State.PULL_TO_REFRESH && size < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }

    /**
     * The loading layouts stay visible at every scroll value here, while the library shows the
     * header or footer only while scrolled toward it and hides both at zero.
     */
    protected final void setHeaderScroll(int value) {
        int max = Math.round(Math.max(isVertical() ? getHeight() : getWidth(), 1) / FRICTION);
        value = Math.min(max, Math.max(-max, value));
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    protected final void smoothScrollTo(int scrollValue) {
        removeCallbacks(mScrollStep);
        mScroller.forceFinished(true);
        int current = isVertical() ? getScrollY() : getScrollX();
        if (current == scrollValue) {
            return;
        }
        if (isVertical()) {
            mScroller.startScroll(0, current, 0, scrollValue - current, SMOOTH_SCROLL_DURATION_MS);
        } else {
            mScroller.startScroll(current, 0, scrollValue - current, 0, SMOOTH_SCROLL_DURATION_MS);
        }
        post(mScrollStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollStep);
        super.onDetachedFromWindow();
    }
}
