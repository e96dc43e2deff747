/*
 * Passes the input field's focus changes to setPanelsHidden: true when focus is gained, false when
 * it is lost.
 */
package com.sohu.qianfan.live.ui.views;

import android.view.View;

class ChatInputFocusListener implements View.OnFocusChangeListener {
    final LiveShowChatInputLayout chatInputLayout;

    ChatInputFocusListener(LiveShowChatInputLayout layout) {
        chatInputLayout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        chatInputLayout.setPanelsHidden(hasFocus);
    }
}
