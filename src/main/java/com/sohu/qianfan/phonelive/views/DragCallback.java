package com.sohu.qianfan.phonelive.views;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

/**
 * Drags the front view sideways between covering the back view (left edge 0) and lying off to the
 * right (left edge at its width); a drag from the right edge brings it back. A release settles it on the side it was thrown to, or else on
 * the nearer side, and tells the listener whether the back view is covered.
 */
class DragCallback extends ViewDragHelper.Callback {
    final RightDragLayout layout;

    DragCallback(RightDragLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return layout.dragEnabled && child == layout.frontView;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return child.getWidth();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return Math.max(0, Math.min(left, child.getWidth()));
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return child.getTop();
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        if (changedView.getWidth() > 0) {
            layout.offsetRatio = (float) left / changedView.getWidth();
        }
        layout.invalidate();
    }

    @Override
    public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        if (layout.dragEnabled) {
            layout.dragHelper.captureChildView(layout.frontView, pointerId);
        }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        int width = releasedChild.getWidth();
        boolean toOpen = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > width / 2);
        layout.offsetRatio = toOpen ? 1 : 0;
        layout.open = toOpen;
        layout.dragHelper.settleCapturedViewAt(toOpen ? width : 0, releasedChild.getTop());
        layout.invalidate();
        if (layout.stateListener != null) {
            layout.stateListener.onCoverStateChanged(!toOpen);
        }
    }
}
