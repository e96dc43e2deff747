/*
 * Provides a vertical pull-to-refresh wrapper around a LoadMoreRecyclerView, built from the same
 * AttributeSet, that checks readiness at both ends of the list. isReadyForPullStart needs adapter
 * item 0 laid out first with its top flush against the top padding. isReadyForPullEnd needs the
 * adapter's last item laid out last and fully above the list's bottom.
 */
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
    public LoadMoreRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes given to the wrapper are passed on, so attributes meant for the list
        // reach it.
        return new LoadMoreRecyclerView(context, attrs);
    }

    /**
     * Ready only when the last laid-out child is the adapter's final item and its bottom does not
     * extend past mRefreshableView's bottom. With 20 items, that child must be position 19.
     */
    @Override
    public boolean isReadyForPullEnd() {
        int pos = mRefreshableView.getChildCount() - 1;
        // Any last laid-out child before the adapter's final position means more items lie below.
        if (mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(pos)) < mRefreshableView.getAdapter().getItemCount() - 1) {
            return false;
        }
        int childIndex = mRefreshableView.getChildCount() - 1;
        int childBottom = mRefreshableView.getChildAt(childIndex).getBottom();
        return childBottom <= mRefreshableView.getBottom();
    }

    @Override
    public boolean isReadyForPullStart() {
        // An empty list counts as being at the start.
        if (mRefreshableView.getChildCount() <= 0) {
            return true;
        } else {
            if (mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(0)) != 0) {
                return false;
            }
            // The first item must start exactly at the top padding; scrolled even one pixel, it is
            // not ready.
            return mRefreshableView.getChildAt(0).getTop() == mRefreshableView.getPaddingTop();

        }
    }

}
