/*
 * A LinearLayoutManager whose smooth scrolls go through SlowSmoothScroller. That scroller fixes
 * the speed per inch of screen, so a scroll of a given physical length takes the same time on any
 * density.
 */
package com.sohu.qianfan.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollLinearLayoutManager extends LinearLayoutManager {
    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made on every call. startSmoothScroll then takes it over, which stops
        // any scroll already running.
        RecyclerView.SmoothScroller linearSmoothScroller =
                new SlowSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    /**
     * An inner class, so each instance holds a reference to its layout manager. Only the per-pixel
     * speed differs from LinearSmoothScroller.
     */
    public class SlowSmoothScroller extends LinearSmoothScroller {
        public SlowSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Passes straight through to the superclass. Overriding points are kept for tuning.
         */
        @Override
        public int calculateTimeForDeceleration(int dx) {
            return super.calculateTimeForDeceleration(dx);
        }

        @Override
        public int calculateTimeForScrolling(int dy) {
            return super.calculateTimeForScrolling(dy);
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // milliseconds per pixel, scaled by screen density
            return 350f / displayMetrics.densityDpi;
        }
    }
}
