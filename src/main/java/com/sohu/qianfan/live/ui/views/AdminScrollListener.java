package com.sohu.qianfan.live.ui.views;

import android.widget.AbsListView;

class AdminScrollListener implements AbsListView.OnScrollListener {

    final LiveShowAdminInfoLayout layout;
    AdminScrollListener(LiveShowAdminInfoLayout layout){
        this.layout = layout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // isScrolledToBottom is true for any scroll state other than idle.
        layout.isScrolledToBottom = scrollState == SCROLL_STATE_IDLE ? false : true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastItem = firstVisibleItem + visibleItemCount;
        if (layout.isScrolledToBottom) {
            if (firstVisibleItem > layout.lastVisibleItem) {
                // Loads only when scrolling down and the last visible item is within 14 of the
                // end. Example: 50 items, lastItem 36 triggers it.
                if (lastItem >= (totalItemCount - 14))
                    layout.loadNextPage();
            }
            if (firstVisibleItem < layout.lastVisibleItem) {

            }
            // Keeps the last first-visible position so the next call can tell the scroll
            // direction.
            if (firstVisibleItem != layout.lastVisibleItem) {
                layout.lastVisibleItem = firstVisibleItem;
            }
        }
    }
}
