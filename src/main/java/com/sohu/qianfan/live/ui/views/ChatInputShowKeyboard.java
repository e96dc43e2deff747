/*
 * A Runnable that hands the chat input layout's context and input field to
 * KeyboardUtil.showKeyboard when run.
 */
package com.sohu.qianfan.live.ui.views;

import app.util2.KeyboardUtil;


class ChatInputShowKeyboard implements Runnable {
    final LiveShowChatInputLayout chatInputLayout;

    ChatInputShowKeyboard(LiveShowChatInputLayout layout) {
        chatInputLayout = layout;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(chatInputLayout.context, chatInputLayout.inputEdit);
    }
}
