/*
 * A Runnable that, when run, hands the chat input layout's context and input field to
 * KeyboardUtil.showKeyboard and holds no other state.
 */
package com.sohu.qianfan.live.ui.views;

import app.util2.KeyboardUtil;


class ChatInputDelayedShowKeyboard implements Runnable {
    final LiveShowChatInputLayout chatInputLayout;

    ChatInputDelayedShowKeyboard(LiveShowChatInputLayout layout) {
        chatInputLayout = layout;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(chatInputLayout.context, chatInputLayout.inputEdit);
    }
}
