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
        // Same as the group chat runnable, but calls b on the list instead of a.
        chatLayout.messageListView.b(chatLayout.messageAdapter.a() - 1);
    }

}
