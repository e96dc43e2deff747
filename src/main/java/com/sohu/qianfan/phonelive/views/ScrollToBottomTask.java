package com.sohu.qianfan.phonelive.views;

/**
 * Scrolls smoothly to a message just added to the list.
 */
class ScrollToBottomTask implements Runnable {
    final LiveChatLayout layout;

    ScrollToBottomTask(LiveChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.scrollToLatest(true);
    }
}
