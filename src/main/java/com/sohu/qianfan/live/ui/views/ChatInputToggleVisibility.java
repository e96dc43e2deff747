/*
 * A Runnable that flips the emoji container between VISIBLE and GONE; any state other than
 * VISIBLE, INVISIBLE included, becomes VISIBLE.
 */
package com.sohu.qianfan.live.ui.views;

import android.view.View;

class ChatInputToggleVisibility implements Runnable {
    final LiveShowChatInputLayout chatInputLayout;

    ChatInputToggleVisibility(LiveShowChatInputLayout layout) {
        chatInputLayout = layout;
    }

    @Override
    public void run() {
        chatInputLayout.emojiContainer.setVisibility
                (chatInputLayout.emojiContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
