/*
 * Recounts what is left of the chat input's limit from the whole text after each change and writes
 * it into the layout's left-count view; the other two callbacks do nothing.
 */
package com.sohu.qianfan.live.ui.views;

import android.text.Editable;
import android.text.TextWatcher;

import app.live.ByteLengthFilter;

/**
 * Shows how much of the chat input's limit is left as the text changes.
 */
class ChatInputTextWatcher implements TextWatcher {
    final LiveShowChatInputLayout layout;

    ChatInputTextWatcher(LiveShowChatInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counting the full text rather than the changed range keeps pastes and deletions equally
        // correct.
        int left = ByteLengthFilter.countRemaining(s, LiveShowChatInputLayout.MAX_INPUT_LENGTH);
        layout.leftCountText.setText(String.valueOf(left));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
