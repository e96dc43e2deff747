package com.sohu.qianfan.ui.view;

/**
 * Shows the emoji panel once the keyboard has gone (posted 200 ms after the face button).
 */
class PhoneShowEmojiTask implements Runnable {

    final PhoneMenuMoreLayout layout;

    PhoneShowEmojiTask(PhoneMenuMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.showEmojiPanel();
    }
}
