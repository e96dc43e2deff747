package com.sohu.qianfan.phonelive.views;

import com.sohu.qianfan.bean.GiftBean;

/** Selects the gift at index of the phone room's gift list, as a tap on it would. */
class GiftPageSecondTask implements Runnable {

    private final LiveGiftPanelView view;
    private final int index;

    GiftPageSecondTask(LiveGiftPanelView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        if (view.giftListFragment != null) {
            GiftBean gift = view.giftListFragment.getGift(index);
            if (gift != null) {
                view.giftListener.onGiftClick(null, gift, index);
            }
        }
    }
}
