package com.sohu.qianfan.phonelive.views;

/** Turns the phone room's gift list to the page that holds the gift at index. */
class GiftPageFirstTask implements Runnable {

    private final LiveGiftPanelView view;
    private final int index;

    GiftPageFirstTask(LiveGiftPanelView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        if (view.giftListFragment != null) {
            view.giftListFragment.selectPage(index);
        }
    }
}
