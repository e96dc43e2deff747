package com.sohu.qianfan.phonelive.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Claims a gesture for dragging once it moves more sideways than up or down.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final RightDragLayout layout;

    GestureListener(RightDragLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return Math.abs(distanceX) > Math.abs(distanceY);
    }
}
