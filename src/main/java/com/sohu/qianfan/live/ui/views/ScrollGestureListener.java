package com.sohu.qianfan.live.ui.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    final RightDragLayout layout;
    ScrollGestureListener(RightDragLayout layout){
        this.layout = layout;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean scroll = false;
        // Positive distanceX means the finger moved left. Capture happens only for mostly
        // horizontal scrolls while drag is enabled and coverNearlyOpen is set.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            if (distanceX > 0 && layout.dragEnabled && layout.coverNearlyOpen) {
                //捕获滚动事件
                layout.dragHelper.captureChildView(layout.dragView, e1.getPointerId(0));
                scroll = true;
            }
        }
        return scroll;
    }
}
