/*
 * Turns automatic scrolling to the newest chat message off and on from the user's scrolling.
 * Dragging turns it off at once. When scrolling stops with the last item visible, it is turned
 * back on and the new-message tip is hidden, and every idle state refreshes the expand switch.
 */
package com.sohu.qianfan.live.ui.views;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class GroupChatScrollListener extends RecyclerView.OnScrollListener {
    final LiveShowGroupChatLayout groupChatLayout;

    GroupChatScrollListener(LiveShowGroupChatLayout layout) {
        groupChatLayout = layout;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // 当用户滚动消息列表时直接禁止自动滚动到消息尾部
            groupChatLayout.setAutoScrollToEnd(false);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!groupChatLayout.autoScrollToEnd) {
                // 滚动到当前消息列表的最后一条时恢复自动滚动
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // For example, with 20 items the last index is 19, so auto-scroll resumes only
                // when item 19 is on screen; the cast needs a LinearLayoutManager.
                if (lastVisibleItem == recyclerView.getAdapter().getItemCount() - 1) {
                    groupChatLayout.setAutoScrollToEnd(true);
                    groupChatLayout.updateNewMsgTip(false);
                }
            }
            groupChatLayout.refreshExpandSwitch();
        }
    }
}
