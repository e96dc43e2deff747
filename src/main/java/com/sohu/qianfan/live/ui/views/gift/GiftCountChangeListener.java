package com.sohu.qianfan.live.ui.views.gift;

/**
 * 礼物数量改变事件监听器
 */
class GiftCountChangeListener implements GiftCountInputDialog.CountInputListener {

    private final LiveShowBaseGiftLayout layout;

    GiftCountChangeListener(LiveShowBaseGiftLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCountConfirmed(int count) {
        // A non-positive input keeps the previous count, but onCountInputDone runs either way.
        if (count > 0) {
            layout.giftCount = count;
            layout.setCountTextShow(layout.giftCount);
        }
        layout.onCountInputDone();
    }
}
