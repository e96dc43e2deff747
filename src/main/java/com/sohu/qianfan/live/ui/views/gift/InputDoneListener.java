package com.sohu.qianfan.live.ui.views.gift;

import android.view.KeyEvent;
import android.widget.TextView;

class InputDoneListener implements TextView.OnEditorActionListener {
    final GiftCountInputDialog dialog;

    InputDoneListener(GiftCountInputDialog giftcountinputdialog) {
        dialog = giftcountinputdialog;
    }

    @Override
    public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {
        // 6 is IME_ACTION_DONE and 66 is KEYCODE_ENTER. Returning false leaves the editor's
        // default handling in place.
        if (actionId == 6 || event != null && event.getKeyCode() == 66) {
            dialog.finishButton.performClick();
        }
        return false;
    }
}
