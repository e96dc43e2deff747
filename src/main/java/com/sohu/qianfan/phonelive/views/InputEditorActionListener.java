package com.sohu.qianfan.phonelive.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's send key sends the message, as the send button does.
 */
class InputEditorActionListener implements TextView.OnEditorActionListener {
    final LiveInputLayout layout;

    InputEditorActionListener(LiveInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            layout.sendMessage();
            return true;
        }
        return false;
    }
}
