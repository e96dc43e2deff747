package com.sohu.qianfan.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {


    final LoadMoreRecyclerView loadMoreView;

    LoadMoreScrollListener(LoadMoreRecyclerView view) {
        this.loadMoreView = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!loadMoreView.loadMoreEnabled) {
            return;
        }
        if (!(loadMoreView.getLayoutManager() instanceof LinearLayoutManager)) {
            // Only linear layout managers are supported
            return;
        }
        if (!loadMoreView.scrolling) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) loadMoreView.getLayoutManager();
        int firstItem = layoutManager.t();
        int totalCount = layoutManager.S();
        if (firstItem > loadMoreView.lastFirstVisible) {
            // Down
            if (firstItem >= (totalCount - loadMoreView.threshold) && !loadMoreView.loading) {
                // Time to load more
                loadMoreView.loading = true;
                if (loadMoreView.loadMoreListener != null) {
                    loadMoreView.loadMoreListener.onLoadMore();
                }
            }
        } else {
            // Up
            if (firstItem < loadMoreView.lastFirstVisible) {
                loadMoreView.lastFirstVisible = firstItem;
            }
        }
        loadMoreView.lastFirstVisible = firstItem;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            loadMoreView.scrolling = true;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            loadMoreView.scrolling = false;
        }

    }
    
}
