package com.sohu.qianfan.im.ui.gift;

import app.util2.KeyboardUtil;

/**
 * Opens the keyboard on the count input once it is shown.
 */
class ShowKeyboardRunnable implements Runnable {

    private final GiftPanelView view;

    ShowKeyboardRunnable(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(view.getContext(), view.countInput);
    }
}
