/*
 * Forwards every RecyclerView data-change callback to the adapter's updateEmptyView, so the empty
 * view is checked again after each notify call. Positions and counts are ignored; each callback
 * only triggers the item-count check.
 */
package com.sohu.qianfan.base;

import android.support.v7.widget.RecyclerView;

class EmptyViewObserver extends RecyclerView.AdapterDataObserver {

    final BaseRecyclerAdapter adapter;

    EmptyViewObserver(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.updateEmptyView();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        adapter.updateEmptyView();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        adapter.updateEmptyView();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        adapter.updateEmptyView();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        adapter.updateEmptyView();
    }
}
