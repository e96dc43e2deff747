/*
 * A Runnable that jumps the message list to its last adapter position without animation; with an
 * empty adapter the position passed is -1.
 */
package com.sohu.qianfan.live.ui.views;

class GroupChatScrollToLastRunnable implements Runnable {
    final LiveShowGroupChatLayout groupChatLayout;

    GroupChatScrollToLastRunnable(LiveShowGroupChatLayout layout) {
        groupChatLayout = layout;
    }

    @Override
    public void run() {
        groupChatLayout.messageList.scrollToPosition(
                groupChatLayout.messageAdapter.getItemCount() - 1);
    }
}
