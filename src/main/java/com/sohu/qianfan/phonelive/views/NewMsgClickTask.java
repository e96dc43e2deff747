package com.sohu.qianfan.phonelive.views;

/**
 * After a tap on the new-message tip, jumps to the latest message.
 */
class NewMsgClickTask implements Runnable {
    final LiveChatLayout layout;

    NewMsgClickTask(LiveChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.scrollToLatest(false);
    }
}
