package com.sohu.qianfan.ui.fragment;

/**
 * Shows the emoji panel once the keyboard has gone (posted 200 ms after the face button).
 */
class ShowMoreShowEmojiTask implements Runnable {

    final ShowMoreLayout layout;

    ShowMoreShowEmojiTask(ShowMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.showEmojiPanel();
    }
}
