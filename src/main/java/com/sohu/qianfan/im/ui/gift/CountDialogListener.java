package com.sohu.qianfan.im.ui.gift;

import com.sohu.qianfan.live.ui.views.gift.GiftCountListAdapter;

/**
 * A chosen count becomes the landscape panel's gift count; the custom row (count 0) opens the
 * count input.
 */
class CountDialogListener implements GiftCountListAdapter.OnCountSelectedListener {

    private final GiftPanelLandscapeView view;

    CountDialogListener(GiftPanelLandscapeView view) {
        this.view = view;
    }

    @Override
    public void onCountSelected(int count) {
        view.countDialog.dismiss();
        if (count == 0) {
            view.showCountInput();
        } else {
            view.giftCount = count;
            view.setCountTextShow(view.giftCount);
        }
    }
}
