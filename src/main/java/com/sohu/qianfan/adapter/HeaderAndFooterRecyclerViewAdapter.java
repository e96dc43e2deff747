/*
 * Keeps header and footer views in two lists and works out every position from their sizes and the
 * inner count, so adding or removing a view shifts all later positions. View types tell the fixed
 * views apart: a header gets TYPE_HEADER_BASE plus its index, a footer TYPE_FOOTER_BASE plus its
 * own, and every other type comes from the inner adapter. dataObserver keeps outer notifications
 * in step with the inner adapter.
 */
package com.sohu.qianfan.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 给任意 RecyclerView.Adapter 加头部和尾部 View：位置 [0, 头部数) 是头部，其后是被包的列表，最后是尾部。
 * 头部和尾部在瀑布流中占满一行；被包列表的数据变化按头部数偏移后转发。
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types count up from Integer.MIN_VALUE and footer types from half of it, both far
     * below ordinary types. Any inner view type inside either range would be taken for a header or
     * footer by onCreateViewHolder.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions are shifted by the header count. With 2 headers, an inner change at
            // 0 is reported at outer 2.
            notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int headers = getHeaderViewsCount();
            // A move is reported as a change over the whole span it touches. Moving inner 1 to 4
            // with itemCount 1 and 2 headers gives a change at 5 covering 4 items, outer 3 to 6.
            notifyItemRangeChanged(Math.min(fromPosition, toPosition) + headers,
                    Math.abs(fromPosition - toPosition) + itemCount);
        }
    };

    public HeaderAndFooterRecyclerViewAdapter() {
    }

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        setInnerAdapter(innerAdapter);
    }

    @SuppressWarnings("unchecked")
    public void setInnerAdapter(RecyclerView.Adapter adapter) {
        if (innerAdapter != null) {
            // The removed range is taken from the old adapter's count, so it is announced before
            // the field is replaced and the observer detached.
            notifyItemRangeRemoved(getHeaderViewsCount(), innerAdapter.getItemCount());
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        if (innerAdapter != null) {
            innerAdapter.registerAdapterDataObserver(dataObserver);
            // The observer is attached first, so later inner changes are forwarded from this point
            // on.
            notifyItemRangeInserted(getHeaderViewsCount(), innerAdapter.getItemCount());
        }
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View header) {
        if (header == null) {
            throw new IllegalArgumentException("header is null");
        }
        headerViews.add(header);
        // A full refresh is needed here, because every later position shifts.
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (footer == null) {
            throw new IllegalArgumentException("footer is null");
        }
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        // Removing a view that is not in the list changes nothing but still refreshes.
        headerViews.remove(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        footerViews.remove(view);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    private int getInnerCount() {
        return innerAdapter == null ? 0 : innerAdapter.getItemCount();
    }

    public boolean isHeader(int position) {
        return getHeaderViewsCount() > 0 && position < getHeaderViewsCount();
    }

    public boolean isFooter(int position) {
        return getFooterViewsCount() > 0 && position >= getHeaderViewsCount() + getInnerCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderViewsCount() + getInnerCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // With 2 headers, 5 inner items and 1 footer there are 8 positions. Positions 0 and 1
            // get MIN_VALUE and MIN_VALUE+1, position 7 gets TYPE_FOOTER_BASE+0, and position 3
            // asks the inner adapter about its position 1.
            return TYPE_HEADER_BASE + position;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER_BASE + position - getHeaderViewsCount() - getInnerCount();
        }
        return innerAdapter.getItemViewType(position - getHeaderViewsCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type maps straight back to a list index, the reverse of getItemViewType.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + getHeaderViewsCount()) {
            return new FixedViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + getFooterViewsCount()) {
            return new FixedViewHolder(footerViews.get(viewType - TYPE_FOOTER_BASE));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed views need no binding, so the inner adapter never sees these holders. Full span
        // applies only under a staggered grid, where it makes them take a whole row.
        if (isHeader(position) || isFooter(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeaderViewsCount());
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeader(position) || isFooter(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
