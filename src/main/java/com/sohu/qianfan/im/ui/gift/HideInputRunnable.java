package com.sohu.qianfan.im.ui.gift;

/**
 * Brings the landscape gift layout back in place of the count input once the keyboard has gone.
 */
class HideInputRunnable implements Runnable {

    private final GiftPanelLandscapeView view;

    HideInputRunnable(GiftPanelLandscapeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.showGiftLayout();
    }
}
