/*
 * Fires LoadMoreRecyclerView's load-more callback when a user-driven scroll toward later items
 * brings the last visible item within threshold of the end. It reads and writes fields shared with
 * the view. scrolling, set from scroll state changes, gates onScrolled, and loading blocks repeat
 * callbacks while it is set.
 */
package com.sohu.qianfan.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {


    final LoadMoreRecyclerView loadMoreView;

    LoadMoreScrollListener(LoadMoreRecyclerView view) {
        this.loadMoreView = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!loadMoreView.loadable) {
            return;
        }
        if (!(loadMoreView.getLayoutManager() instanceof LinearLayoutManager)) {
            // Only linear layout managers are supported
            return;
        }
        // Proceeds only while scrolling is true, which runs from a drag until the list goes idle;
        // a settling fling leaves the flag as it was.
        if (!loadMoreView.scrolling) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) loadMoreView.getLayoutManager();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int totalCount = layoutManager.getItemCount();
        // Forward movement means the first visible position grew since the last call. Example:
        // with 50 items and threshold 5, a last visible position of 45 gives 45 >= 45 and fires
        // once.
        if (firstItem > loadMoreView.lastPosition) {
            // Down
            if (layoutManager.findLastVisibleItemPosition() >= (totalCount - loadMoreView.threshold) && !loadMoreView.loading) {
                // Time to load more
                loadMoreView.loading = true;
                if (loadMoreView.loadMoreListener != null) {
                    loadMoreView.loadMoreListener.onLoadMore();
                }
            }
        } else {
            // Up
            if (firstItem < loadMoreView.lastPosition) {
                loadMoreView.lastPosition = firstItem;
            }
        }
        // Remembered for the direction test on the next call.
        loadMoreView.lastPosition = firstItem;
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
