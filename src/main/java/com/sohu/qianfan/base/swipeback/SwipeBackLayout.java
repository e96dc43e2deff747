/*
 * Lets the user drag the first child of this FrameLayout away from the drag edge to close the
 * hosting Activity. onInterceptTouchEvent gives the gesture to the scroll child while that child
 * can still scroll toward the edge, and to a ViewDragHelper otherwise. The helper moves the child
 * along one axis, clamped between rest and one full width or height. Each move is reported to the
 * listener as an offset and a fraction. On release the child settles either fully off screen or
 * back to zero, and computeScroll drives that settle frame by frame. When motion goes idle, the
 * finishing flag chooses between finishPage and onSwipeBackStateChanged.
 */
package com.sohu.qianfan.base.swipeback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 * 滑动返回容器：内容（第一个子 View）可以从 dragEdge 一侧拖走，拖过 FINISH_ANCHOR 或快速甩动即结束页面，
 * 否则弹回原处。设置了 scrollChild 时，只有它在拖动方向上已滚到头才开始拖动。
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Two generations of callers listen here: the swipe-back activity (onSwipeBackFinish/onSwipeProgress)
     * and the short-video page (onSwipeBackStateChanged/onScrollOffset2/onEvent2Finish). Each implements
     * the ones it needs.
     */
    public interface OnSwipeBackListener {
        /** The content has been dragged off screen; the page ends. */
        default void onSwipeBackFinish() {
        }

        /** While dragging: both values are the dragged fraction (0..1) of the drag range. */
        default void onSwipeProgress(float scrollPercent, float swipeBackFraction) {
        }

        /** A drag has come to rest; endPage is true when the content came back in place (the page stays). */
        default void onSwipeBackStateChanged(boolean endPage) {
        }

        /** While dragging: the content's offset in pixels and the dragged fraction (0..1). */
        default void onScrollOffset2(float scrollY, float offsetPercent) {
        }

        /** Same moment as onSwipeBackFinish. */
        default void onEvent2Finish() {
        }
    }

    /**
     * A slow release closes the page only past this fraction of the range. For example, with TOP
     * and a 1920 px height, an offset above 480 px finishes.
     */
    private static final float FINISH_ANCHOR = 0.25f;
    /**
     * Release speed in px/s that finishes regardless of distance. It counts only in the closing
     * direction, because onViewReleased flips the sign for BOTTOM and RIGHT.
     */
    private static final float FLING_VELOCITY = 2000f;

    /**
     * With TOP the child is pulled downward, since its top is clamped to between 0 and the height.
     */
    private DragEdge dragEdge = DragEdge.TOP;
    private OnSwipeBackListener listener;
    private View scrollChild;
    private boolean enablePullToBack = true;
    private final ViewDragHelper dragHelper;
    /**
     * The child's last offset in px on the drag axis: 0 at rest, positive for TOP/LEFT and
     * negative for BOTTOM/RIGHT.
     */
    private int offset;
    /**
     * Set on a release that heads off screen. From then on both touch methods skip the helper.
     */
    private boolean finishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0 keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    public void setScrollChild(View scrollChild) {
        this.scrollChild = scrollChild;
    }

    public void setEnablePullToBack(boolean enable) {
        this.enablePullToBack = enable;
    }

    private View getTarget() {
        // Only the first child is ever captured or moved.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean isVertical() {
        return dragEdge == DragEdge.TOP || dragEdge == DragEdge.BOTTOM;
    }

    private int getDragRange() {
        return isVertical() ? getHeight() : getWidth();
    }

    /** Whether the scroll child can still scroll towards the drag edge (then it gets the gesture). */
    private boolean childCanScroll() {
        if (scrollChild == null) {
            return false;
        }
        switch (dragEdge) {
            case TOP:
                // For TOP, -1 asks whether the child can still scroll up; the pull starts only
                // once the child is at its top.
                return scrollChild.canScrollVertically(-1);
            case BOTTOM:
                return scrollChild.canScrollVertically(1);
            case LEFT:
                return scrollChild.canScrollHorizontally(-1);
            default:
                return scrollChild.canScrollHorizontally(1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || finishing || getTarget() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        if (childCanScroll()) {
            // Drops any half-started capture so the scroll child keeps the whole gesture.
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack || finishing || getTarget() == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Consumes every event so the helper sees the full down-move-up stream.
        return true;
    }

    @Override
    public void computeScroll() {
        // Returns true while the settle is still moving, so the next frame is requested until it
        // stops.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private void finishPage() {
        if (listener != null) {
            listener.onSwipeBackFinish();
            // Both listener forms fire before the Activity is finished.
            listener.onEvent2Finish();
        }
        if (getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
            ((Activity) getContext()).finish();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == getTarget() && enablePullToBack;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A zero range on the cross axis stops the helper from capturing on sideways moves.
            return isVertical() ? getHeight() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return isVertical() ? 0 : getWidth();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            if (dragEdge == DragEdge.TOP) {
                // Example with a height of 1200: a top of -50 becomes 0 and a top of 1500 becomes
                // 1200.
                return Math.min(Math.max(top, 0), getHeight());
            } else if (dragEdge == DragEdge.BOTTOM) {
                return Math.min(Math.max(top, -getHeight()), 0);
            }
            return 0;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            if (dragEdge == DragEdge.LEFT) {
                return Math.min(Math.max(left, 0), getWidth());
            } else if (dragEdge == DragEdge.RIGHT) {
                return Math.min(Math.max(left, -getWidth()), 0);
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            offset = isVertical() ? top : left;
            int range = getDragRange();
            // A range of 0, as before layout, gives 0 rather than dividing by zero. For example,
            // an offset of -300 with a range of 1200 gives 0.25.
            float fraction = range == 0 ? 0 : Math.min(1f, Math.abs(offset) / (float) range);
            if (listener != null) {
                listener.onSwipeProgress(fraction, fraction);
                listener.onScrollOffset2(offset, fraction);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int range = getDragRange();
            float velocity;
            int sign;
            switch (dragEdge) {
                case TOP:
                    velocity = yvel;
                    sign = 1;
                    break;
                case BOTTOM:
                    velocity = -yvel;
                    sign = -1;
                    break;
                case LEFT:
                    velocity = xvel;
                    sign = 1;
                    break;
                default:
                    velocity = -xvel;
                    sign = -1;
                    break;
            }
            // Example with a 1200 px range: a release at an offset of 350 (above 300) finishes. So
            // does a release at 100 with a closing speed of 2500.
            boolean toFinish = range > 0 && (Math.abs(offset) > range * FINISH_ANCHOR || velocity > FLING_VELOCITY);
            // Finishing moves the child one full range toward the closing side, for example -1200
            // for BOTTOM; otherwise it goes back to 0.
            int target = toFinish ? sign * range : 0;
            if (isVertical()) {
                dragHelper.settleCapturedViewAt(0, target);
            } else {
                dragHelper.settleCapturedViewAt(target, 0);
            }
            // Read by onViewDragStateChanged once the settle goes idle.
            finishing = toFinish;
            // Starts the computeScroll loop that animates the settle.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            if (finishing) {
                finishPage();
            } else if (listener != null) {
                // The state is reported only for drags that did not finish the page.
                listener.onSwipeBackStateChanged(offset == 0);
            }
        }
    }
}
