/*
 * A Runnable that makes the chat input layout INVISIBLE, so it keeps its space in the parent.
 */
package com.sohu.qianfan.live.ui.views;

import android.view.View;

class ChatInputHide implements Runnable {
    final LiveShowChatInputLayout chatInputLayout;

    ChatInputHide(LiveShowChatInputLayout layout) {
        chatInputLayout = layout;
    }

    @Override
    public void run() {
        chatInputLayout.setVisibility(View.INVISIBLE);
    }
}
