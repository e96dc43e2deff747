package com.sohu.qianfan.im.ui.gift;

import android.view.View;

import anchor.apply.GiftStoreFragment;
import com.sohu.qianfan.bean.GiftBean;

/**
 * A gift tapped on a page becomes the selected gift. Another gift than the selected one ends the
 * running hit series and resets the count to 1.
 */
class GiftSelectCallback implements GiftStoreFragment.OnGiftClickListener {

    private final GiftPanelView view;

    GiftSelectCallback(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void onGiftClick(View itemView, GiftBean gift, int position) {
        if (gift == null) {
            return;
        }
        if (!gift.equals(view.selectedGift)) {
            view.hideCountdown();
            view.sendSequence = 0;
            view.giftCount = 1;
            view.setCountTextShow(view.giftCount);
        }
        view.selectedGift = gift;
    }
}
