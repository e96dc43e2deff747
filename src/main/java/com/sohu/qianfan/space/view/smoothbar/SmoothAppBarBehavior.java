/*
 * Moves an app bar header only by direct touch drags and by its own flings, and turns off the base
 * behavior's nested-scroll handling. onInterceptTouchEvent decides from the drag direction, the
 * slop and the header's state whether to take the gesture. onTouchEvent then moves the header and
 * starts a fling on release. The two share dragging, lastMotionY, activePointerId and the velocity
 * tracker. Every move is kept within minus the scroll range and zero and is reported to
 * SmoothAppBarLayout. A fling is stepped by an OverScroller in a posted FlingRunnable. The layout
 * is bound in onMeasureChild, which must run before any touch.
 */
package com.sohu.qianfan.space.view.smoothbar;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;

@SuppressWarnings("unused")
public class SmoothAppBarBehavior extends AppBarLayout.Behavior {

    protected static final String TAG = "SmoothAppBarBehavior";
    protected static final int INVALID_POINTER = -1;
    protected SmoothAppBarLayout smoothAppBarLayout;
    protected CoordinatorLayout coordinatorLayout;
    private boolean dragging;
    protected VelocityTracker velocityTracker;
    /**
     * -1 until the first touch event loads the system slop. Both touch methods check it, because
     * either can run first.
     */
    protected int touchSlop = -1;
    protected int lastMotionY;
    /**
     * Set on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent has no ACTION_DOWN case and
     * depends on this value.
     */
    protected int activePointerId = INVALID_POINTER;
    /**
     * At most one fling is pending. A new fling or a new ACTION_DOWN removes the old one from the
     * layout's queue.
     */
    protected Runnable flingRunnable;
    protected OverScroller scroller;

    public SmoothAppBarBehavior() {
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                     float velocityX, float velocityY) {
        // Returning false leaves pre-fling to the scrolling child, because this behavior never
        // consumes it.
        return false;
    }

    /**
     * 判断是否拦截触摸事件，由头部自己处理拖动
     */
    @Override
    public boolean onInterceptTouchEvent(final CoordinatorLayout parent, final AppBarLayout child,
                     MotionEvent ev) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        // Once a drag has started, every later move is claimed without checking again.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            return true;
        }
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any fling in progress so the header stays under the finger.
                dragging = false;
                if (flingRunnable != null) {
                    child.removeCallbacks(flingRunnable);
                    flingRunnable = null;
                }
                if (scroller != null) {
                    scroller.abortAnimation();
                }
                lastMotionY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                initVelocityTracker();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                final int y = (int) ev.getY(pointerIndex);
                final int x = (int) ev.getX(pointerIndex);
                // dy is positive when the finger moves down. lastMotionY changes only when a drag
                // starts, so dy is measured from the down point until the slop is passed.
                int dy = y - lastMotionY;
                // Inside the header, any move past the slop starts a drag, whatever its direction.
                if (parent.isPointInChildBounds(child, x, y)) {
                    if (Math.abs(dy) > touchSlop) {
                        dragging = true;
                        lastMotionY = y;
                    }
                } else {
                    if (dy < 0) {
                        // Outside the header, an upward move is left to the content when the
                        // header is already fully collapsed. Otherwise it is claimed after the
                        // slop.
                        if (smoothAppBarLayout.getCurOffset() < 0 &&
                                smoothAppBarLayout.getCurOffset() <= -smoothAppBarLayout.getScrollRange()) {
                            dragging = false;
                        } else {
                            if (Math.abs(dy) > touchSlop) {
                                dragging = true;
                                lastMotionY = y;
                            }
                        }
                    } else if (dy > 0) {
                        // A downward move is left to the content while
                        // SmoothAppBarLayout.canScrollDown() is true.
                        if (smoothAppBarLayout.canScrollDown()) {
                            dragging = false;
                        } else {
                            if (Math.abs(dy) > touchSlop) {
                                dragging = true;
                                lastMotionY = y;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                activePointerId = INVALID_POINTER;
                if (velocityTracker != null) {
                    // The tracker is set to null here, so the addMovement below is skipped for
                    // this final event.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        return dragging;
    }

    /**
     * 拖动头部，抬起时按当前速度开始惯性滑动
     */
    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }

        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_MOVE: {
                // If no pointer was recorded, or it has left the event, the move is ignored.
                final int index = ev.findPointerIndex(this.activePointerId);
                if (index == -1) {
                    return false;
                }
                final int y = (int) ev.getY(index);
                // The sign is reversed here: a positive dy means the finger moved up, which
                // collapses the header.
                int dy = this.lastMotionY - y;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                    if (dy > 0) {
                        // The slop is taken off so the header does not jump when the drag starts.
                        // With a slop of 16, a first move of 20 scrolls by 4.
                        dy -= touchSlop;
                    } else {
                        dy += touchSlop;
                    }
                }
                if (dragging) {
                    this.lastMotionY = y;
                    scrollHeaderBy(dy);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // Units of 1000 give pixels per second. A negative y velocity (finger moving
                    // up) flings toward the collapsed end.
                    velocityTracker.computeCurrentVelocity(1000);
                    startFling(VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId));
                }
            }
            // ACTION_UP falls through to here, so a release starts the fling and then clears the
            // same state as a cancel.
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                activePointerId = INVALID_POINTER;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        // Always true, so the behavior keeps getting the rest of the gesture once it has it.
        return true;
    }

    protected void finishFling(CoordinatorLayout parent, AppBarLayout layout) {
        dragging = false;
        if (scroller != null) {
            // Only a fling that ends with getTopAndBottomOffset() at -scrollRange hands the scroller's current
            // velocity to scrollTargetBy.
            if (getTopAndBottomOffset() == -smoothAppBarLayout.getScrollRange()) {
                int velocity = (int) scroller.getCurrVelocity();
                smoothAppBarLayout.scrollTargetBy(0, velocity);
            }
        }
    }

    protected class FlingRunnable implements Runnable {
        private final CoordinatorLayout coordinatorLayout;
        private final AppBarLayout appBarLayout;
        private float velocity;

        FlingRunnable(CoordinatorLayout parent, AppBarLayout layout, float velocity) {
            coordinatorLayout = parent;
            appBarLayout = layout;
            this.velocity = velocity;
        }

        @Override
        public void run() {
            // While the scroller runs, each frame moves the header to the scroller's position and
            // posts this runnable again.
            if (appBarLayout != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    scrollHeaderTo(coordinatorLayout, appBarLayout, scroller.getCurrY());
                    ViewCompat.postOnAnimation(appBarLayout, this);
                } else if (velocity < 0 && scroller.getCurrY() == -smoothAppBarLayout.getScrollRange()
                        && !smoothAppBarLayout.canScrollUp()) {
                    dragging = false;
                } else {
                    finishFling(coordinatorLayout, appBarLayout);
                }
            }
        }
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout abl, int parentWidthMeasureSpec,
                     int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // The layout is bound only once and only when it is a SmoothAppBarLayout; otherwise
        // smoothAppBarLayout stays null.
        if (smoothAppBarLayout == null) {
            if (abl instanceof SmoothAppBarLayout) {
                this.coordinatorLayout = parent;
                this.smoothAppBarLayout = (SmoothAppBarLayout) abl;
                smoothAppBarLayout.findBehavior();
            }
        }
        return super.onMeasureChild(parent, abl, parentWidthMeasureSpec,
                widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View dependency, int type) {

    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Refusing every nested scroll means the empty nested callbacks here never run, so only
        // the touch and fling paths move the header.
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {

    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, View directTargetChild, int nestedScrollAxes) {

    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velX, float velY, boolean consumed) {
        return false;
    }

    private void initVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    protected int scrollHeaderBy(int dy) {
        // The header moves between minus the scroll range, fully collapsed, and 0, fully expanded.
        return scrollBy(coordinatorLayout, smoothAppBarLayout, dy, -smoothAppBarLayout.getScrollRange(), 0);
    }

    protected int scrollBy(CoordinatorLayout parent, AppBarLayout layout, int offset,
                           int minOffset, int maxOffset) {
        // The requested delta is reported before clamping, even when the header cannot move.
        smoothAppBarLayout.dispatchScrollChanged(offset);
        return scrollClamped(parent, layout, getTopAndBottomOffset() - offset,
                minOffset, maxOffset);
    }

    protected int scrollHeaderTo(CoordinatorLayout parent, AppBarLayout layout, int newOffset) {
        // The bounds are left wide because the scroller already keeps a fling in range. minOffset
        // is never 0, so the zero-range check does not apply.
        return scrollClamped(parent, layout, newOffset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    protected int scrollClamped(CoordinatorLayout coordinatorLayout, AppBarLayout layout, int newOffset,
                                int minOffset, int maxOffset) {
        final int curOffset = getTopAndBottomOffset();
        // Nothing moves when minOffset is 0 (a zero scroll range) or getTopAndBottomOffset() lies outside the bounds.
        // The return is the distance consumed: from -100 to -150, it returns 50.
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            newOffset = clamp(newOffset, minOffset, maxOffset);
            if (curOffset != newOffset) {
                setTopAndBottomOffset(newOffset);
                smoothAppBarLayout.dispatchOffsetChanged(newOffset);
                int consumed = curOffset - newOffset;
                return consumed;
            } else {
                return 0;
            }
        }
        return 0;
    }

    public boolean fling(CoordinatorLayout parent, AppBarLayout layout,
                         int minOffset, int maxOffset, float velocityY) {
        if (flingRunnable != null) {
            layout.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }
        if (scroller == null) {
            scroller = new OverScroller(layout.getContext());
        }
        // The fling starts at getTopAndBottomOffset(), is bounded to [minOffset, maxOffset], and has no overscroll.
        scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(velocityY), 0, 0,
                minOffset, maxOffset);
        // If the scroller is already done, for example at zero velocity, the fling ends at once
        // and false is returned.
        if (scroller.computeScrollOffset()) {
            flingRunnable = new FlingRunnable(parent, layout, velocityY);
            ViewCompat.postOnAnimation(layout, flingRunnable);
            return true;
        } else {
            finishFling(parent, layout);
            return false;
        }
    }

    /**
     * Returns value limited to [min, max]; with min -300 and max 0, -350 gives -300.
     */
    protected static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    public boolean startFling(float velocityY) {
        // The fling keeps the header between fully collapsed and fully expanded.
        return fling(coordinatorLayout, smoothAppBarLayout, -smoothAppBarLayout.getScrollRange(), 0, velocityY);
    }
}
