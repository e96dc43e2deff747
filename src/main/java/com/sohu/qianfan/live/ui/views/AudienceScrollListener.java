package com.sohu.qianfan.live.ui.views;

import android.widget.AbsListView;

class AudienceScrollListener implements AbsListView.OnScrollListener {
    final LiveShowAudienceInfoLayout layout;
    AudienceScrollListener(LiveShowAudienceInfoLayout layout){
        this.layout = layout;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a touch-driven scroll enables loading; fling and idle states turn it off.
        layout.hasMore = scrollState==SCROLL_STATE_TOUCH_SCROLL;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastItem = firstVisibleItem + visibleItemCount;
        if(layout.hasMore){
            if(firstVisibleItem > layout.pendingCount){
                // Loads only when scrolling down and the last visible item is within 14 of the
                // end. Example: 40 items, lastItem 26 triggers it.
                if(lastItem >= totalItemCount-14)
                    layout.loadNextPage();
            }
            if(firstVisibleItem < layout.pendingCount){

            }
            if(firstVisibleItem!=layout.pendingCount){
                // Keeps the last first-visible position so the next call can tell the scroll
                // direction.
                layout.pendingCount = firstVisibleItem;
            }
        }
    }
}
