/*
 * Handles a pick from the count popup: the popup always closes first, then 0 opens the manual
 * count dialog, and any other value becomes the layout's gift count and label.
 */
package com.sohu.qianfan.live.ui.views.gift;

/**
 * 礼物数量选择事件监听器
 */
class GiftCountSelectListener implements GiftCountListAdapter.OnCountSelectedListener {

    private final LiveShowBaseGiftLayout layout;

    GiftCountSelectListener(LiveShowBaseGiftLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCountSelected(int count) {
        layout.countPopup.dismiss();
        switch (count) {
            case 0:
                layout.showCountInputDialog();
                break;
            default:
                layout.giftCount = count;
                layout.setCountTextShow(layout.giftCount);
        }
    }
}
