package com.sohu.qianfan.live.ui.views;

/**
 * Runnable for Group Chat
 */
class GroupChatCountRunnable implements Runnable {

    final LiveShowGroupChatLayout chatLayout;

    GroupChatCountRunnable(LiveShowGroupChatLayout chatLayout) {
        this.chatLayout = chatLayout;
    }

    @Override
    public void run() {
        // Passes one less than the item count, so a zero result gives -1.
        chatLayout.messageList.scrollToPosition(chatLayout.messageAdapter.getItemCount() - 1);
    }

}
