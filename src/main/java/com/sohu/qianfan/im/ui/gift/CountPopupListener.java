package com.sohu.qianfan.im.ui.gift;

import com.sohu.qianfan.live.ui.views.gift.GiftCountListAdapter;

/**
 * A chosen count becomes the gift count; the custom row (count 0) opens the count input.
 */
class CountPopupListener implements GiftCountListAdapter.OnCountSelectedListener {

    private final GiftPanelView view;

    CountPopupListener(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void onCountSelected(int count) {
        view.countPopup.dismiss();
        if (count == 0) {
            view.showCountInput();
        } else {
            view.giftCount = count;
            view.setCountTextShow(view.giftCount);
        }
    }
}
