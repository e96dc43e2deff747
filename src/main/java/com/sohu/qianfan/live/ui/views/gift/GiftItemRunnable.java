package com.sohu.qianfan.live.ui.views.gift;

import com.sohu.qianfan.bean.GiftBean;

/**
 * Replays a click on the gift at the given page and index through the panel's select listener,
 * with a null item view; it does nothing if the adapter, the listener or the gift is missing.
 */
class GiftItemRunnable implements Runnable {

    private final GiftPanelView view;
    private final int position;
    private final int index;

    GiftItemRunnable(GiftPanelView view, int position, int index) {
        this.view = view;
        this.position = position;
        this.index = index;
    }

    @Override
    public void run() {
        if (view.pagerAdapter != null && view.giftSelectListener != null) {
            final GiftBean gift = view.pagerAdapter.getGiftAt(position, index);
            if (gift != null) {
                view.giftSelectListener.onGiftClick(null, gift, index);
            }
        }
    }
}
