/*
 * Moves focus to the dialog's count field, then opens the soft keyboard on it.
 */
package com.sohu.qianfan.live.ui.views.gift;

import app.util2.KeyboardUtil;


class FocusInputRunnable implements Runnable {
    final GiftCountInputDialog dialog;

    FocusInputRunnable(GiftCountInputDialog giftcountinputdialog) {
        dialog = giftcountinputdialog;
    }

    @Override
    public void run() {
        // Focus is requested before showing the keyboard so typing lands in this field.
        dialog.countInput.requestFocus();
        KeyboardUtil.showKeyboard(dialog.context, dialog.countInput);
    }
}
