package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.qianfan.view.LoadMoreRecyclerView;

public class PullToRefreshLoadingMoreRecyclerView extends
        PullToRefreshBase<LoadMoreRecyclerView> {


    public PullToRefreshLoadingMoreRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshLoadingMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLoadingMoreRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshLoadingMoreRecyclerView(Context context, Mode mode,
                                                AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    public LoadMoreRecyclerView y(Context context, AttributeSet attrs) {
        return new LoadMoreRecyclerView(context, attrs);
    }

    /**
     * Ready only when the last laid-out child is the adapter's final item and its bottom does not
     * extend past j's bottom. With 20 items, that child must be position 19.
     */
    @Override
    public boolean E() {
        int pos = j.getChildCount() - 1;
        if (j.q0(j.getChildAt(pos)) < j.getAdapter().getItemCount() - 1) {
            return false;
        }
        int childIndex = j.getChildCount() - 1;
        int childBottom = j.getChildAt(childIndex).getBottom();
        return childBottom <= j.getBottom();
    }

    @Override
    public boolean F() {
        // An empty list counts as scrolled to the top.
        if (j.getChildCount() <= 0) {
            return true;
        } else {
            if (j.q0(j.getChildAt(0)) != 0) {
                return false;
            }
            // The first item must sit exactly at the top padding, not just be partly visible.
            return j.getChildAt(0).getTop() == j.getPaddingTop();

        }
    }

}
