/*
 * Keeps the children of a horizontal LinearLayoutManager scaled by their distance from the centre
 * and records which adapter position sits closest. updateChildren reruns after every layout pass
 * and every horizontal scroll, so both stay current.
 */
package com.sohu.qianfan.modules.variety.view.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal gallery: the card nearest the middle is the current one, and cards shrink the
 * further they sit from it.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    private static final float MIN_SCALE = 0.85f;

    private int currentPosition = -1;

    public GalleryLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    /** The adapter position of the card nearest the middle, -1 while nothing is laid out. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updateChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        updateChildren();
        return scrolled;
    }

    private void updateChildren() {
        int middle = getWidth() / 2;
        int nearest = Integer.MAX_VALUE;
        int current = -1;
        // On a tie the earlier child in child order stays current, since the test is strictly
        // less; with no children current stays -1.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childMiddle = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2;
            int distance = Math.abs(childMiddle - middle);
            if (distance < nearest) {
                nearest = distance;
                current = getPosition(child);
            }
            // Example: width 1000 gives middle 500; a child centred at 750 is 250 away, giving
            // fraction 0.5 and scale 1 - 0.15 × 0.5 = 0.925; at 500 or more away the scale stays
            // 0.85. A zero width skips the division and keeps full size.
            float fraction = middle == 0 ? 0f : Math.min(1f, distance / (float) middle);
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        currentPosition = current;
    }
}
