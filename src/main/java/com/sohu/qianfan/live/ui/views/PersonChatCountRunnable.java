package com.sohu.qianfan.live.ui.views;

/**
 * Person Chat Runnable
 */
class PersonChatCountRunnable implements Runnable {

    final LiveShowPersonChatLayout chatLayout;

    PersonChatCountRunnable(LiveShowPersonChatLayout chatLayout) {
        this.chatLayout = chatLayout;
    }

    @Override
    public void run() {
        // Same as the group chat runnable, but scrolls smoothly.
        chatLayout.messageList.smoothScrollToPosition(chatLayout.messageAdapter.getItemCount() - 1);
    }

}
