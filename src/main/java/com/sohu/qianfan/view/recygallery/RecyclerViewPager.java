package com.sohu.qianfan.view.recygallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import ui.gallery.CenterChildFinder;

/**
 * A RecyclerView that pages: a fling or drag settles with one item centered, and the centered
 * item is the current position.
 */
public class RecyclerViewPager extends RecyclerView {

    /**
     * The position last asked for by scrollToPosition or smoothScrollToPosition; it stands for the
     * current position while no child spans the center yet, e.g. before the first layout.
     */
    private int targetPosition = NO_POSITION;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    @Override
    public void scrollToPosition(int position) {
        targetPosition = position;
        super.scrollToPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        targetPosition = position;
        super.smoothScrollToPosition(position);
    }

    /**
     * The adapter position of the child across the center line (horizontal unless the layout
     * manager scrolls vertically), else the last position scrolled to.
     */
    public int getCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        View center = layoutManager != null && layoutManager.canScrollVertically()
                ? CenterChildFinder.findCenterViewVertical(this)
                : CenterChildFinder.findCenterViewHorizontal(this);
        if (center != null) {
            int position = getChildAdapterPosition(center);
            if (position != NO_POSITION) {
                return position;
            }
        }
        return targetPosition;
    }
}
