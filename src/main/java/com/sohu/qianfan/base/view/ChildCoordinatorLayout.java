/*
 * Routes nested scroll and fling events between this CoordinatorLayout and the nearest ancestor
 * that implements NestedScrollingParent. The choice depends on the touch direction and on how far
 * its own AppBarLayout and the outer one are collapsed. On attach it finds that ancestor and the
 * first direct AppBarLayout child of each layout, then listens to both bars' offsets. Each touch
 * dispatch compares the raw Y with the previous one, and notifyScrollState turns that direction
 * plus the recorded offsets into the childEnabled and parentEnabled flags. The nested scroll
 * callbacks read those flags to call this layout, the outer scroller, or both; the offset
 * listeners are removed on detach.
 */
package com.sohu.qianfan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingParent;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.AppBarLayout.OnOffsetChangedListener;

public class ChildCoordinatorLayout extends CoordinatorLayout {

    public final static String TAG = ChildCoordinatorLayout.class
            .getSimpleName();

    /**
     * First AppBarLayout found among this layout's direct children; stays null when there is none.
     */
    public AppBarLayout childAppBar;
    /**
     * First AppBarLayout among the outer scroller's direct children; while it is null,
     * notifyScrollState leaves the enable flags untouched.
     */
    public AppBarLayout parentAppBar;
    public OnOffsetChangedListener parentOffsetListener;
    public OnOffsetChangedListener childOffsetListener;

    public int parentAppBarHeight = 0;
    public int childAppBarHeight = 0;
    /**
     * Latest vertical offsets reported by each bar: 0 when fully expanded, down to minus the bar's
     * height when fully collapsed.
     */
    public int parentOffset = 0;
    public int childOffset = 0;
    /**
     * Raw Y of the previous dispatched touch event; it starts at 0, so the first event with a
     * positive Y counts as a downward scroll.
     */
    public float lastRawY;
    /**
     * Decide whether nested events reach this layout and the outer scroller; when both are false,
     * only the outer-scroller branch runs, and with no outer scroller nothing is handled.
     */
    public boolean childEnabled = true;
    public boolean parentEnabled = true;
    /**
     * When true, notifyScrollState only forwards the direction to the listener and never changes
     * the enable flags.
     */
    public boolean coordinatorListening = false;
    public ScrollStateListener scrollListener;
    public NestedScrollingParent parentScroller;


    public ChildCoordinatorLayout(Context context) {
        super(context);
    }

    public ChildCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildCoordinatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void logEvent(String msg) {
    }

    // 查找AppBarLayout
    public final void findAppBarLayout(ViewGroup coordinatorLayout, boolean forParent) {
        if (coordinatorLayout == null) return;
        for (int i = 0, z = coordinatorLayout.getChildCount(); i < z; i++) {
            View childView = coordinatorLayout.getChildAt(i);
            if (childView instanceof AppBarLayout) {
                AppBarLayout appBarLayout = (AppBarLayout) childView;
                if (forParent) {
                    parentAppBar = appBarLayout;
                } else {
                    childAppBar = appBarLayout;
                }
                return;
            }
        }
    }

    // 获取父容器中NestedScrollingParent
    public final void findParentScroller() {
        // Walks up from the direct parent only when no scroller is cached; if the walk reaches the
        // root without a NestedScrollingParent, parentEnabled is forced false so the both-layers
        // branches are not taken.
        if (parentScroller == null) {
            ViewParent tmpParent = getParent();
            //获取父容器中第一个支持嵌套滑动机制的ViewParent
            while (tmpParent != null) {
                if (tmpParent instanceof NestedScrollingParent) {
                    parentScroller = (NestedScrollingParent) tmpParent;
                    break;
                }
                tmpParent = tmpParent.getParent();
            }
        }
        if (parentScroller == null) {
            parentEnabled = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        logEvent("dispatchTouchEvent");
        // Equal Y values report nothing; with a previous Y of 400, a current 420 reports
        // DOWN_SCROLL and 380 reports UP_SCROLL, and the event goes on to super in every case.
        float currentY = ev.getRawY();
        if (currentY > lastRawY) {
            logEvent("下滑");
            notifyScrollState(ScrollState.DOWN_SCROLL);
        } else if (currentY < lastRawY) {
            logEvent("上滑");
            notifyScrollState(ScrollState.UP_SCROLL);
        }
        lastRawY = currentY;
        return super.dispatchTouchEvent(ev);
    }

    public void setChildEnable(boolean enable) {
        childEnabled = enable;
    }

    public void setParentEnable(boolean enable) {
        parentEnabled = enable;
    }

    public void setScrollListener(ScrollStateListener l, boolean coordinator) {
        this.scrollListener = l;
        coordinatorListening = coordinator;
    }

    public void setCoordinatorScrollListener(ScrollStateListener l) {
        setScrollListener(l, true);
    }

    public final void updateAppBarHeights() {
        // A height is read only while its cached value is 0, so a bar not yet laid out is measured
        // again on later calls, and once nonzero the value is kept.
        if (parentAppBarHeight == 0 && parentAppBar != null)
            parentAppBarHeight = parentAppBar.getHeight();
        if (childAppBarHeight == 0 && childAppBar != null)
            childAppBarHeight = childAppBar.getHeight();
    }

    public enum ScrollState {DOWN_SCROLL, UP_SCROLL}

    public interface ScrollStateListener {
        void onScrollStateChanged(ScrollState state);
    }

    public final void notifyScrollState(ScrollState state) {
        if (!coordinatorListening && parentAppBar != null) {
            updateAppBarHeights();
            // With an outer bar height of 300, an outer offset of -300 (collapsed) hands control
            // to this layout; otherwise an inner offset of 0 (inner bar expanded) hands it to the
            // outer scroller. Before the outer bar is laid out, its height and offset are both 0,
            // so the first branch matches.
            if (parentOffset == -parentAppBarHeight) {
                childEnabled = true;
                parentEnabled = false;
            } else if (childOffset == 0) {
                childEnabled = false;
                parentEnabled = true;
            }
            //外层已折叠且内层已展开时，按滑动方向决定由哪一层处理
            if (childOffset == 0 && parentOffset == -parentAppBarHeight) {
                // Up goes to this layout; any other state value goes to the outer scroller.
                if (state == ScrollState.UP_SCROLL) {
                    childEnabled = true;
                    parentEnabled = false;
                } else {
                    childEnabled = false;
                    parentEnabled = true;
                }
            }
        }

        // The listener hears the direction in both modes, after any flag update.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        findParentScroller();
        // The cast requires the found scroller to be a ViewGroup, or it throws ClassCastException;
        // findParentScroller must run first because this search uses its result.
        if (parentScroller != null) {
            findAppBarLayout((ViewGroup) parentScroller, true);
        }
        findAppBarLayout(this, false);
        if (parentAppBar != null) {
            // New listeners are created on each attach and removed in onDetachedFromWindow,
            // keeping one registration per attach; repeated equal offsets are dropped.
            parentOffsetListener = new OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (parentOffset == verticalOffset)
                        return;
                    logEvent("ParentAppBar Offset: " + verticalOffset);
                    parentOffset = verticalOffset;
                }
            };
            parentAppBar.addOnOffsetChangedListener(parentOffsetListener);
        }
        if (childAppBar != null) {
            childOffsetListener = new OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (childOffset == verticalOffset)
                        return;
                    logEvent("ChildAppBar Offset: " + verticalOffset);
                    childOffset = verticalOffset;
                }
            };
            childAppBar.addOnOffsetChangedListener(childOffsetListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Removed before super, so the bars stop writing this view's offset fields once it leaves
        // the window.
        if (parentAppBar != null && parentOffsetListener != null) {
            parentAppBar.removeOnOffsetChangedListener(parentOffsetListener);
        }
        if (childAppBar != null && childOffsetListener != null) {
            childAppBar.removeOnOffsetChangedListener(childOffsetListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        logEvent("onInterceptTouchEvent");
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        logEvent("onTouchEvent");
        // With both layers disabled, the event is reported as not consumed and never reaches
        // CoordinatorLayout.
        return childEnabled || parentEnabled ? super.onTouchEvent(ev) : false;
    }

    @Override
    public int getNestedScrollAxes() {
        logEvent("getNestedScrollAxes");
        // Every branch returns this layout's own axes; the outer scroller is only queried when the
        // inner layer is disabled.
        if (parentEnabled && childEnabled) {
            return super.getNestedScrollAxes();
        } else if (childEnabled) {
            return super.getNestedScrollAxes();
        } else {
            if (parentScroller != null) {
                parentScroller.getNestedScrollAxes();
            }
            return super.getNestedScrollAxes();
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        logEvent("onNestedScrollAccepted");
        // Acceptance is forwarded to the outer scroller regardless of the enable flags, before
        // this layout handles it.
        if (parentScroller != null) {
            parentScroller.onNestedScrollAccepted(child, target, nestedScrollAxes);
        }
        super.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY,
                                 boolean consumed) {
        logEvent("onNestedFling");
        // When both layers are enabled, the outer scroller sees the fling first and its result is
        // ignored, so this layout's answer is returned. When only the inner layer is enabled, this
        // layout alone handles it. Otherwise the outer scroller's answer is returned, or false
        // when there is none.
        if (parentEnabled && childEnabled) {
            if (parentScroller != null) {
                parentScroller.onNestedFling(target, velocityX, velocityY, consumed);
            }
            return super.onNestedFling(target, velocityX, velocityY, consumed);
        } else if (childEnabled) {
            return super.onNestedFling(target, velocityX, velocityY, consumed);
        } else {
            if (parentScroller != null) {
                return parentScroller.onNestedFling(target, velocityX, velocityY, consumed);
            } else {
                return false;
            }
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX,
                                    float velocityY) {
        logEvent("onNestedPreFling");
        // Same three-way split as onNestedFling, applied before the child flings.
        if (parentEnabled && childEnabled) {
            if (parentScroller != null) {
                parentScroller.onNestedPreFling(target, velocityX, velocityY);
            }
            return super.onNestedPreFling(target, velocityX, velocityY);
        } else if (childEnabled) {
            return super.onNestedPreFling(target, velocityX, velocityY);
        } else {
            if (parentScroller != null) {
                return parentScroller.onNestedPreFling(target, velocityX, velocityY);
            } else {
                return false;
            }
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        logEvent("onNestedPreScroll");
        // With both layers enabled, the outer scroller runs first and writes into the same
        // consumed array before this layout adds its share; with only the outer layer, this
        // layout's behaviors never see the pre-scroll.
        if (parentEnabled && childEnabled) {
            if (parentScroller != null) {
                parentScroller.onNestedPreScroll(target, dx, dy, consumed);
            }
            super.onNestedPreScroll(target, dx, dy, consumed);
        } else if (childEnabled) {
            super.onNestedPreScroll(target, dx, dy, consumed);
        } else {
            if (parentScroller != null) {
                parentScroller.onNestedPreScroll(target, dx, dy, consumed);
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        logEvent("onNestedScroll");
        // Same split for the scroll left over after the child has scrolled.
        if (parentEnabled && childEnabled) {
            if (parentScroller != null) {
                parentScroller.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            }
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        } else if (childEnabled) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        } else {
            if (parentScroller != null) {
                parentScroller.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        logEvent("onStartNestedScroll");
        // The outer scroller's answer is ignored and true is returned for every child, target and
        // axis, so this layout joins every nested scroll its children start.
        if (parentScroller != null) {
            parentScroller.onStartNestedScroll(child, target, axes);
        }
        super.onStartNestedScroll(child, target, axes);
        return true;
    }

    @Override
    public void onStopNestedScroll(View target) {
        logEvent("onStopNestedScroll");
        // Ends the outer scroller's pass first, then this layout's.
        if (parentScroller != null) {
            parentScroller.onStopNestedScroll(target);
        }
        super.onStopNestedScroll(target);
    }

}
