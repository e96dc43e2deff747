package com.sohu.qianfan.live.ui.views;

import androidx.customview.widget.ViewDragHelper;
import android.view.View;

class DragCallback extends ViewDragHelper.Callback {

    final RightDragLayout layout;

    DragCallback(RightDragLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View view, int pointerId) {
        // Only the drag view can be dragged.
        return view == layout.dragView;
    }

    // 将位置限制在 [0, 宽度] 之间
    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        // Example: width 1080, left -20 gives 0, left 1200 gives 1080.
        int width = child.getWidth();
        if (left > width) {
            left = width;
        }
        if (left < 0)
            left = 0;
        return left;
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        int width = releasedChild.getWidth();
        float widthPercent = releasedChild.getLeft() * 1.0f / width;
        int finalLeft = 0;
        // Any rightward fling, or a stop past half the width, settles at width; otherwise the view
        // returns to 0. Example: width 1000, left 600, xvel 0 gives 1000.
        if (xvel > 0 || (xvel == 0.f && widthPercent > 0.5f))
            finalLeft = width;
        int top = releasedChild.getTop();
        layout.dragHelper.settleCapturedViewAt(finalLeft, top);
        layout.requestLayout();
        layout.invalidate();
        if (layout.coverStateListener != null) {
            // Reports true when the view settles back at 0.
            layout.coverStateListener.onCoverStateChanged(finalLeft == 0 ? true : false);
        }
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        int width = changedView.getWidth();
        float slideOffset = changedView.getLeft() * 1.0f / width;
        layout.dragOffset = slideOffset;
        // Made invisible once fully slid out, at offset 1.
        changedView.setVisibility(slideOffset == 1 ? View.INVISIBLE : View.VISIBLE);
         // Beyond 0.8 of the width, ScrollGestureListener may capture the view again on a leftward
         // scroll.
         layout.coverNearlyOpen = slideOffset>0.8;
         layout.requestLayout();
         layout.invalidate();
    }

    @Override
    public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        layout.dragHelper.captureChildView(layout.dragView, pointerId);
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return child == layout.dragView ? child.getWidth() : 0;
    }
}
