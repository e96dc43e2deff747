/*
 * Lays out a full-size background child and a drag child that slides sideways over it. The user
 * can drag or fling the drag child between left 0 and one of its own widths to the right. Child 0
 * is the background and child 1 the drag view; onMeasure picks them up and onLayout places the
 * drag view at offsetRatio times its width, so its position survives relayout. ViewDragHelper
 * handles captured drags, right-edge drags and settling after release, and computeScroll drives
 * the settle frames. open, close and drag releases report the target state to the
 * CoverStateListener, with true meaning left 0.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import androidx.customview.widget.ViewDragHelper;

/**
 * 右侧拖拽窗口
 */
public class LiveRightDragLayout extends ViewGroup {

    /**
     * Edge inset in dp. With 0, edgeSize is computed as (int)(0 * density + 0.5) = 0, so the drag
     * view gets the full width.
     */
    public static final int EDGE_SIZE_DP = 0;

    public View dragView;
    public View backgroundView;

    /**
     * The drag view's left divided by its width: 0 at left 0 and 1 when moved one width to the
     * right. onLayout reads it to place the drag view.
     */
    public float offsetRatio = 0f;
    /**
     * Extra top shift added to the drag view's top margin, in both measure and layout.
     */
    public int topOffset = 0;
    public int edgeSize;

    public ViewDragHelper dragHelper;
    public boolean opened;
    public boolean dragEnabled = true;

    /**
     * Minimum fling speed in dp per second, turned into pixels in the constructor.
     */
    public static final int MIN_VELOCITY_DP = 400;

    public LiveRightDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final float density = getResources().getDisplayMetrics().density;
        edgeSize = (int) (EDGE_SIZE_DP * density + 0.5f);
        initDragHelper();
        dragHelper.setMinVelocity(MIN_VELOCITY_DP * density);
    }

    /**
     * Walks the children from the topmost down and returns true if any child under the point can
     * scroll horizontally against dx. The point is given in v's coordinates, shifted by v's
     * scroll, and is moved into each child's frame for the recursive call. checkV decides whether
     * v itself is tested too.
     */
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            // Count backwards - let topmost views consume scroll distance
            // first.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() && y + scrollY < child.getBottom() &&
                        canScroll(child, true, dx, x + scrollX - child.getLeft(),
                                y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && ViewCompat.canScrollHorizontally(v, -dx);
    }

    public void close() {

        // dragView is still null before the first measure, so the call then does nothing.
        if (dragView == null)
            return;
        // Stores the target ratio at once. onViewPositionChanged overwrites it with the real value
        // on each frame of the slide.
        offsetRatio = 1f;

        // Slides to a left of one own width to the right, and the invalidate starts the
        // computeScroll loop.
        dragHelper.smoothSlideViewTo(dragView, dragView.getWidth(), dragView.getTop());
        invalidate();
        if (stateListener != null)
            stateListener.onCoverStateChanged(false);
    }

    public void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the drag view can be captured; the background never moves.
                return child == dragView;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                int w = changedView.getWidth();
                // Recomputes the ratio from the new left. For example, left 300 of width 400 gives
                // 0.75; at exactly 1 the view is hidden.
                float newRatio = changedView.getLeft() * 1.0f / w;
                offsetRatio = newRatio;
                changedView.setVisibility((offsetRatio == 1) ? View.INVISIBLE : View.VISIBLE);
                opened = newRatio > 0.8;
                // The relayout makes onLayout place the view at the ratio just stored, so it
                // matches where the helper moved it.
                requestLayout();
                invalidate();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                if (child == dragView) {
                    return child.getWidth();
                }
                return 0;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                final int w = child.getWidth();
                // Clamps left into the range 0 to width. With width 400, a proposed 450 becomes
                // 400 and -20 becomes 0.
                left = left > w ? w : left;
                left = left < 0 ? 0 : left;
                return left;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int finalRight = 0;
                float ratio = releasedChild.getLeft() * 1.0f / releasedChild.getWidth();

                // A rightward fling, or no horizontal speed with more than half the width moved
                // right, settles one width to the right. Anything else, including any leftward
                // fling, settles at 0. For example, width 400, left 250 and xvel 0 give ratio
                // 0.625, so the view settles at 400.
                if (xvel > 0 || (xvel == 0 && (ratio > 0.5f))) {
                    finalRight = releasedChild.getWidth();
                }
                final int finalTop = releasedChild.getTop();
                dragHelper.settleCapturedViewAt(finalRight, finalTop);
                requestLayout();
                invalidate();
                // Reports true when the view settles at left 0.
                if (stateListener != null)
                    stateListener.onCoverStateChanged(finalRight == 0);
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, final int pointerId) {

                // A drag from the tracked edge captures the drag view even when the touch is not
                // on it.
                dragHelper.captureChildView(dragView, pointerId);
            }

        });
        // right edge
        dragHelper.setEdgeTrackingEnabled(2);
    }

    @Override
    public void computeScroll() {
        // continueSettling moves one step of a slide started by smoothSlideViewTo or
        // settleCapturedViewAt. Invalidating keeps frames coming until it returns false.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the children stored by the preceding onMeasure.
        View dragView = this.dragView;
        View backgroundView = this.backgroundView;

        int offset = (int) (dragView.getMeasuredWidth() * offsetRatio);

        MarginLayoutParams lpBack = (MarginLayoutParams) backgroundView.getLayoutParams();
        backgroundView.layout(lpBack.leftMargin, lpBack.topMargin, lpBack.leftMargin
                + backgroundView.getMeasuredWidth(), lpBack.topMargin + backgroundView.getMeasuredHeight());

        MarginLayoutParams lp = (MarginLayoutParams) dragView.getLayoutParams();
        // The drag view's left is the ratio offset alone, without its left margin. Its top is the
        // top margin plus topOffset.
        dragView.layout(offset, lp.topMargin + topOffset,
                offset + dragView.getMeasuredWidth(), lp.topMargin + topOffset + dragView.getMeasuredHeight());

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

        // Needs at least two children: index 0 is the background and index 1 the drag view.
        final View dragView = getChildAt(1);
        final View backgroundView = getChildAt(0);

        MarginLayoutParams lp = (MarginLayoutParams) dragView.getLayoutParams();
        int topPadding = lp.topMargin + topOffset + lp.bottomMargin;
        // The horizontal margins plus edgeSize, and the vertical margins plus topOffset, are taken
        // from the available space before the child's own size rules apply.
        dragView.measure(
                getChildMeasureSpec(widthMeasureSpec, edgeSize + lp.leftMargin + lp.rightMargin, lp.width),
                getChildMeasureSpec(heightMeasureSpec, topPadding, lp.height)
        );

        MarginLayoutParams lpBack = (MarginLayoutParams) backgroundView.getLayoutParams();
        // The background is forced to exactly the layout size minus its margins, whatever its own
        // width and height say.
        backgroundView.measure(
                MeasureSpec.makeMeasureSpec(widthSize - lpBack.leftMargin - lpBack.rightMargin, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize - lpBack.topMargin - lpBack.bottomMargin, MeasureSpec.EXACTLY)
        );
        this.dragView = dragView;
        this.backgroundView = backgroundView;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        try {
            dragHelper.processTouchEvent(ev);

        } catch (Exception e) {
        }

        // With dragging off, the layout does not consume the touch, so it goes back up to the
        // parent.
        return dragEnabled;
    }

    /**
     * 设置是否拖拽为开
     */
    public void setOpen(boolean open) {
        if (open) {
            open();
        } else {
            close();
        }
    }

    /**
     * 动画展开
     */
    public void open() {
        if (dragView == null)
            return;
        // The target left is 0, so the ratio is stored as 0 and the listener hears true.
        offsetRatio = 0;
        dragHelper.smoothSlideViewTo(dragView, 0, dragView.getTop());
        invalidate();

        if (stateListener != null)
            stateListener.onCoverStateChanged(true);
    }

    /**
     * 恢复状态
     */
    public void restoreState(boolean open) {
        // Only sets the fields; nothing moves until the next layout reads offsetRatio.
        offsetRatio = open ? 1 : 0;
        opened = open;
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Every layout param becomes a MarginLayoutParams, which onMeasure and onLayout cast to.
        return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT,
                MarginLayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled) {
            // When dragging is on, the helper decides from the gesture whether to take it from the
            // children.
            return dragHelper.shouldInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public interface CoverStateListener {
        public void onCoverStateChanged(boolean open);
    }

    public CoverStateListener stateListener;

    public void setCoverStateChangeListener(CoverStateListener listener) {
        stateListener = listener;
    }


    /**
     * 允许拖动
     */
    public void setDrag(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        // Turning dragging on also stops any capture or settle the helper has running.
        if (dragEnabled) {
            dragHelper.abort();
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

}
