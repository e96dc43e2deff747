/*
 * A Runnable that calls scrollToBottom on the group chat layout with the flag fixed when the
 * runnable was created.
 */
package com.sohu.qianfan.live.ui.views;

class GroupChatAutoScrollRunnable implements Runnable {
    final LiveShowGroupChatLayout groupChatLayout;
    final boolean autoScrollToEnd;

    GroupChatAutoScrollRunnable(LiveShowGroupChatLayout layout, boolean scroll) {
        groupChatLayout = layout;
        autoScrollToEnd = scroll;
    }

    @Override
    public void run() {
        groupChatLayout.scrollToBottom(autoScrollToEnd);
    }
}
