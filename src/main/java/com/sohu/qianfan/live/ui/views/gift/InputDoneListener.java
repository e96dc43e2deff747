/*
 * Lets the keyboard submit the count dialog: the Done action or the Enter key triggers the
 * dialog's finish button.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class InputDoneListener implements TextView.OnEditorActionListener {
    final GiftCountInputDialog dialog;

    InputDoneListener(GiftCountInputDialog giftcountinputdialog) {
        dialog = giftcountinputdialog;
    }

    @Override
    public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {
        // Returning false leaves the editor's default handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Going through performClick runs the button's own click handler, so the keyboard and
            // the button submit the same way.
            dialog.finishButton.performClick();
        }
        return false;
    }
}
