/*
 * Treats the keyboard's send action, or a hardware enter key press, as a tap on send and consumes
 * it.
 */
package com.sohu.qianfan.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's send (or enter) key sends the input like the send button.
 */
class ShowMoreEditorActionListener implements TextView.OnEditorActionListener {

    final ShowMoreLayout layout;

    ShowMoreEditorActionListener(ShowMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Editor actions come with a null event, so the null check comes first; matching
        // ACTION_DOWN only keeps enter's up event from sending twice.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            layout.sendMessage();
            return true;
        }
        return false;
    }
}
