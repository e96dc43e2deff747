package com.sohu.qianfan.live.ui.views.gift;

import com.sohu.qianfan.utils.AppUtil;

class FocusInputRunnable implements Runnable {
    final GiftCountInputDialog dialog;

    FocusInputRunnable(GiftCountInputDialog giftcountinputdialog) {
        dialog = giftcountinputdialog;
    }

    @Override
    public void run() {
        // Focus comes before showing the keyboard so the keyboard attaches to the count field.
        dialog.countInput.requestFocus();
        AppUtil.showKeyboard(dialog.context, dialog.countInput);
    }
}
