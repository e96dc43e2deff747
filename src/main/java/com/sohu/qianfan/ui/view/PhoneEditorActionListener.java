/*
 * Lets the keyboard send the layout's input: an IME send action or an enter key press calls
 * PhoneMenuMoreLayout.sendInput.
 */
package com.sohu.qianfan.ui.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's send (or enter) key sends the input like the send button.
 */
class PhoneEditorActionListener implements TextView.OnEditorActionListener {

    final PhoneMenuMoreLayout layout;

    PhoneEditorActionListener(PhoneMenuMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only enter's ACTION_DOWN counts, so one press sends once even though its ACTION_UP
        // arrives too.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            layout.sendInput();
            // True marks the action handled.
            return true;
        }
        return false;
    }
}
