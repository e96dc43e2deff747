package com.sohu.qianfan.phonelive.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the send button as usable while the text box holds text.
 */
class InputTextWatcher implements TextWatcher {
    final LiveInputLayout layout;

    InputTextWatcher(LiveInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        layout.setSendButtonEnabled(s.length() > 0);
    }
}
