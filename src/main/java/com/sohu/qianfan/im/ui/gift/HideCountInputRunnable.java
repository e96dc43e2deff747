package com.sohu.qianfan.im.ui.gift;

/**
 * Brings the gift layout back in place of the count input once the keyboard has gone.
 */
class HideCountInputRunnable implements Runnable {

    private final GiftPanelView view;

    HideCountInputRunnable(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.showGiftLayout();
    }
}
