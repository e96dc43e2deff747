/*
 * A two-child container where the second child is a cover slid horizontally by ViewDragHelper over
 * the first. dragOffset is the cover's left edge as a fraction of its width: 0 is fully covering,
 * 1 is fully moved out to the right. Drag callbacks update dragOffset, coverNearlyOpen and
 * visibility, and onLayout places the cover from dragOffset so re-layouts keep its position. Drags
 * start from the right edge, by touching the cover, or by a leftward swipe once the cover is more
 * than 80% out. Each release or show/hide call reports covered true/false to the listener.
 * onMeasure assigns dragView and contentView, so measuring must run before layout and before the
 * show/hide calls can act.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class RightDragLayout extends ViewGroup {
    /**
     * Always 0 here: 0 * density + 0.5 truncates to 0, so the cover is measured without an edge
     * inset.
     */
    public int edgeSize; // 边缘大小
    /*
     * 拖动view的偏移比例，0为完全显示，1为完全移出
     */
    public float dragOffset = 0;

    public ViewDragHelper dragHelper;
    public GestureDetectorCompat gestureDetector;

    public View dragView; // 后放的可拖动view
    public View contentView; // 先放的底层view

    public boolean dragEnabled = true;

    public RightDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // edge size
        edgeSize = (int) (0 * getResources().getDisplayMetrics().density + 0.5f);
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean result = false;
                // 左划
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    // distanceX is the previous x minus the current x, so a positive value is a
                    // leftward move. Only a mostly horizontal leftward swipe while the cover is
                    // more than 80% out captures it, letting the user pull it back in.
                    if (distanceX > 0 && dragEnabled && coverNearlyOpen) {
                        dragHelper.captureChildView(dragView, e1.getPointerId(0));
                        result = true;
                    }
                }
                return result;
            }
        });
        initDragHelper();
        /* 最小滑动速度 */
        float density = getResources().getDisplayMetrics().density;
        // The minimum fling speed scales with density: at density 3 it is 400 * 3 = 1200 px/s.
        float minVel = FLING_VELOCITY_DP * density;
        dragHelper.setMinVelocity(minVel);
    }

    /**
     * Walks the children from the top one down, moving the point into each child's coordinates
     * plus its scroll. It returns true when a view under the point can scroll horizontally against
     * dx. For dx > 0 it checks canScrollHorizontally(-dx), i.e. leftward scrolling.
     */
    public boolean canChildScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canChildScroll(child, true, dx, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && ViewCompat.canScrollHorizontally(v, -dx);
    }

    public void hideDragView() {
        if (dragView == null) return;
        // dragOffset jumps to 1 at once while the slide animates; the settle frames come from
        // computeScroll.
        dragOffset = 1;
        dragHelper.smoothSlideViewTo(dragView, dragView.getWidth(), dragView.getTop());
        invalidate();
        if (coverStateListener != null) {
            coverStateListener.onCoverStateChanged(false);
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the slide is still moving; each invalidate asks for
        // another frame until it settles.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the cover's left edge between 0 and its width: with a width of 300, a
                // requested 350 becomes 300 and -20 becomes 0.
                final int leftBound = 0;
                final int rightBound = child.getWidth();
                int newLeft = left > rightBound ? rightBound : left;
                newLeft = newLeft < leftBound ? leftBound : newLeft;
                return newLeft;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range only for the cover lets ViewDragHelper treat it as horizontally
                // draggable during its touch-slop checks; other children get 0.
                return child == dragView ? child.getWidth() : 0;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                int width = changedView.getWidth();
                // With a width of 300, left 240 gives 0.8, which is not above 0.8, so
                // coverNearlyOpen stays false; left 270 gives 0.9 and sets it. The cover becomes
                // INVISIBLE only at exactly 1.
                float newOffset = ((float) (changedView.getLeft())) * 1f / width;
                dragOffset = newOffset;
                int visibility = newOffset == 1 ? INVISIBLE : VISIBLE;
                changedView.setVisibility(visibility);
                coverNearlyOpen = newOffset > 0.8;
                requestLayout();
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int width = releasedChild.getWidth();
                int left = releasedChild.getLeft();
                float percent = left * 1f / width;
                // 释放 关闭或打开侧滑菜单
                int finalLeft = 0;
                // 当idel情况下变化在50%时关闭
                if (xvel > 0 || xvel == 0 && percent > .5F) {
                    finalLeft = width;
                }
                int finalTop = releasedChild.getTop();
                dragHelper.settleCapturedViewAt(finalLeft, finalTop);
                requestLayout();
                invalidate();
                if (coverStateListener != null) {
                    // The listener hears the target state at release time, before the settle
                    // finishes; dragOffset catches up through onViewPositionChanged as the view
                    // moves.
                    coverStateListener.onCoverStateChanged(finalLeft == 0);
                }
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // 移动main view
                return child == dragView;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // 捕获被拖动的view
                dragHelper.captureChildView(dragView, pointerId);
            }
        });

        // 启动边缘触发
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT);
    }

    public void showDragView() {
        if (dragView == null) return;
        dragOffset = 0;
        dragHelper.smoothSlideViewTo(dragView, 0, dragView.getTop());
        invalidate();
        if (coverStateListener != null) {
            coverStateListener.onCoverStateChanged(true);
        }
    }

    /**
     * The cover goes back in place at once, without sliding (after the page left full screen).
     */
    public void resetLayout() {
        // No slide or listener call: the next layout puts the cover straight at left 0.
        dragOffset = 0;
        requestLayout();
    }

    public void setDragViewShown(boolean shown) {
        if (shown) {
            showDragView();
        } else {
            hideDragView();
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 将touch事件委托给滑动帮助类
        return dragEnabled && (dragHelper.shouldInterceptTouchEvent(ev) || gestureDetector.onTouchEvent(ev));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // dragView and contentView are assigned in onMeasure, so this must follow a measure pass.
        final View mainView = dragView;
        final View sideView = contentView;
        // layout side(bottom) view
        MarginLayoutParams slp = (MarginLayoutParams) sideView.getLayoutParams();
        final int hl = slp.leftMargin;
        final int tl = slp.topMargin;
        sideView.layout(hl, tl,
                hl + sideView.getMeasuredWidth(),
                tl + sideView.getMeasuredHeight());

        // layout main(top) view
        MarginLayoutParams lp = (MarginLayoutParams) mainView.getLayoutParams();
        int width = mainView.getMeasuredWidth();
        // The cover's left comes from dragOffset, e.g. width 1080 and offset 0.5 give left 540.
        // Its top adds contentTopOffset below its top margin.
        int left = 0 + (int) (width * dragOffset);
        int top = lp.topMargin + contentTopOffset;
        int right = left + width;
        int bottom = top + mainView.getMeasuredHeight();
        mainView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

        // Child 1 becomes the cover and child 0 the content; the layout needs at least two
        // children.
        View sideView = getChildAt(1); // 后放
        MarginLayoutParams slp = (MarginLayoutParams) sideView.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(
                widthMeasureSpec,
                edgeSize + slp.leftMargin + slp.rightMargin,
                slp.width);
        // contentTopOffset is taken off the cover's height here and added to its top in onLayout,
        // so its bottom stays within the margins.
        int childHeightSpec = getChildMeasureSpec(
                heightMeasureSpec,
                slp.topMargin + contentTopOffset + slp.bottomMargin,
                slp.height);
        sideView.measure(childWidthSpec, childHeightSpec);

        View mainView = getChildAt(0); // 先放
        MarginLayoutParams lp = (MarginLayoutParams) mainView.getLayoutParams();
        // The content child is forced to the full size minus its margins, whatever its own layout
        // params ask for.
        childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
        childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);
        mainView.measure(childWidthSpec, childHeightSpec);

        // 后放的view可拖动
        dragView = sideView;
        contentView = mainView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // drag helper处理触摸事件
            dragHelper.processTouchEvent(ev);
        } catch (Exception e) {
            // 忽略处理触摸事件时的异常
        }
        // Returning dragEnabled keeps the rest of the gesture coming here while dragging is on;
        // exceptions from the helper are dropped so a bad pointer event does not crash the view.
        return dragEnabled;
    }

    // 拖动view是否已接近完全移出
    public boolean coverNearlyOpen;
    public static final int DRAG_NONE = 0;
    public static final int FLING_VELOCITY_DP = 400;
    public int contentTopOffset;
    public CoverStateChangeListener coverStateListener;

    /**
     * Turning dragging on aborts any running settle, so the cover stops where it is and does not
     * finish an earlier slide.
     */
    public void setDrag(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        if (dragEnabled) {
            dragHelper.abort();
        }
    }

    public boolean isNearlyOpen() {
        return coverNearlyOpen;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the parent, with zero margins.
        return new ViewGroup.MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setCoverStateChangeListener(CoverStateChangeListener coverStateChangeListener) {
        this.coverStateListener = coverStateChangeListener;
    }

    public interface CoverStateChangeListener {
        void onCoverStateChanged(boolean covered);
    }

}
