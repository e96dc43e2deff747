/*
 * Holds a gift list and passes it to setGiftListData when run, so the update can be queued. Unlike
 * GiftListCallback, it writes nothing to GiftCache.
 */
package com.sohu.qianfan.im.ui.gift;

import com.sohu.qianfan.bean.GiftTotalListBean;

/**
 * Applies a cached gift list to the landscape panel.
 */
class LoadGiftRunnable implements Runnable {

    private final GiftPanelLandscapeView view;
    private final GiftTotalListBean giftList;

    LoadGiftRunnable(GiftPanelLandscapeView view, GiftTotalListBean giftList) {
        this.view = view;
        this.giftList = giftList;
    }

    @Override
    public void run() {
        view.setGiftListData(giftList);
    }
}
