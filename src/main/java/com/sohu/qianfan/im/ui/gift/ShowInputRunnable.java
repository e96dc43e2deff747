package com.sohu.qianfan.im.ui.gift;

import app.util2.KeyboardUtil;

/**
 * Opens the keyboard on the landscape count input once it is shown.
 */
class ShowInputRunnable implements Runnable {

    private final GiftPanelLandscapeView view;

    ShowInputRunnable(GiftPanelLandscapeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        KeyboardUtil.showKeyboard(view.getContext(), view.countInput);
    }
}
