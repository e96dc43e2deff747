package com.sohu.qianfan.live.ui.views;

import com.sohu.qianfan.utils.AppUtil;

/**
 * Opens the soft keyboard on inputEdit when run, using the layout's context.
 */
class ChatInputShowKeyboard implements Runnable {
    final LiveShowChatInputLayout chatInputLayout;

    ChatInputShowKeyboard(LiveShowChatInputLayout layout) {
        chatInputLayout = layout;
    }

    @Override
    public void run() {
        AppUtil.showKeyboard(chatInputLayout.context, chatInputLayout.inputEdit);
    }
}
