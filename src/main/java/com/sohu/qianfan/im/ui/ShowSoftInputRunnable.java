package com.sohu.qianfan.im.ui;

import app.util2.KeyboardUtil;

/**
 * Opens the keyboard on the count input once it is shown.
 */
class ShowSoftInputRunnable implements Runnable {

    private final GiftPanelView view;

    ShowSoftInputRunnable(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(view.getContext(), view.countInput);
    }
}
