/*
 * Holds a gift list and calls setRandomGift with it when run, so the update can be queued as a
 * task.
 */
package com.sohu.qianfan.im.ui;

import com.sohu.qianfan.bean.RandomGiftListResultBean;

/**
 * Applies a cached gift list to the panel.
 */
class SetRandomGiftRunnable implements Runnable {

    private final GiftPanelView view;
    private final RandomGiftListResultBean giftList;

    SetRandomGiftRunnable(GiftPanelView view, RandomGiftListResultBean giftList) {
        this.view = view;
        this.giftList = giftList;
    }

    @Override
    public void run() {
        // Forwards only the list captured at construction.
        view.setRandomGift(giftList);
    }
}
