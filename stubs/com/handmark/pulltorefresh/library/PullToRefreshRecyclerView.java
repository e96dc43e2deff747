// Stand-in for the pull-to-refresh library's RecyclerView wrapper (no registry serves it): a RecyclerView that is ready to pull when its first or last item is fully shown.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    private int mOffsetDistance;
    private boolean mCanFresh = true;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView list = new RecyclerView(context, attrs);
        // attrs carry the wrapper's id: under one id the two views' saved states would be swapped
        list.setId(View.NO_ID);
        return list;
    }

    /** The space an item decoration leaves above the first item: the list is at its top only with that space shown. */
    public void setOffsetDistance(int offsetDistance) {
        mOffsetDistance = offsetDistance;
    }

    /** A flag the screens keep to let one refresh run at a time. */
    public void setCanFresh(boolean canFresh) {
        mCanFresh = canFresh;
    }

    @Override
    public boolean isReadyForPullStart() {
        RecyclerView list = mRefreshableView;
        if (list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getChildAdapterPosition(first) == 0 && first.getTop() >= list.getPaddingTop() + mOffsetDistance;
    }

    @Override
    public boolean isReadyForPullEnd() {
        RecyclerView list = mRefreshableView;
        if (list.getChildCount() == 0 || list.getAdapter() == null) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getChildAdapterPosition(last) == list.getAdapter().getItemCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
