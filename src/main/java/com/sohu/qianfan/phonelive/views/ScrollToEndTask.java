package com.sohu.qianfan.phonelive.views;

/**
 * Shows the latest message once cached messages are in the list: a jump when asked to go to the
 * bottom, else a smooth scroll.
 */
class ScrollToEndTask implements Runnable {
    final LiveChatLayout layout;
    final boolean toBottom;

    ScrollToEndTask(LiveChatLayout layout, boolean toBottom) {
        this.layout = layout;
        this.toBottom = toBottom;
    }

    @Override
    public void run() {
        layout.scrollToLatest(!toBottom);
    }
}
