package com.sohu.qianfan.phonelive.views;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows the reader in the chat list: dragging it stops the automatic scroll to new messages,
 * and coming to rest at the bottom turns it on again and clears the new-message tip.
 */
class ScrollListener extends RecyclerView.OnScrollListener {
    final LiveChatLayout layout;

    ScrollListener(LiveChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            layout.setAutoScrollToEnd(false);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            layout.setAutoScrollToEnd(true);
            layout.updateNewMsgTip(false);
        }
    }
}
