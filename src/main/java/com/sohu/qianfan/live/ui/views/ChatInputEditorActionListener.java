/*
 * Runs sendMessage on the layout for the keyboard's Send action or for an Enter key-down. The null
 * check covers editor actions that arrive without a KeyEvent, and matching only ACTION_DOWN keeps
 * one Enter press from sending twice.
 */
package com.sohu.qianfan.live.ui.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ChatInputEditorActionListener implements TextView.OnEditorActionListener {
    final LiveShowChatInputLayout chatInputLayout;

    ChatInputEditorActionListener(LiveShowChatInputLayout layout) {
        chatInputLayout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN)) {
            chatInputLayout.sendMessage();
            return true;
        }
        return false;
    }
}
