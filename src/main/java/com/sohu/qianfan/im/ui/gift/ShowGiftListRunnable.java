/*
 * Holds a gift list for a posted task: the list is fixed at construction and handed unchanged to
 * the panel's setGiftListData when the task runs.
 */
package com.sohu.qianfan.im.ui.gift;

import com.sohu.qianfan.bean.GiftTotalListBean;

/**
 * Applies a cached gift list to the panel.
 */
class ShowGiftListRunnable implements Runnable {

    private final GiftPanelView view;
    private final GiftTotalListBean giftList;

    ShowGiftListRunnable(GiftPanelView view, GiftTotalListBean giftList) {
        this.view = view;
        this.giftList = giftList;
    }

    @Override
    public void run() {
        view.setGiftListData(giftList);
    }
}
