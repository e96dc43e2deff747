package com.sohu.qianfan.phonelive.views;

import android.view.View;

import com.sohu.qianfan.bean.GiftBean;

import anchor.apply.GiftStoreFragment;

/**
 * A gift tapped in the phone room's gift list becomes the selected gift. Changing gift stops the
 * hit countdown; the old and the new cell are redrawn.
 */
class GiftSelectCallback implements GiftStoreFragment.OnGiftClickListener {

    private final LiveGiftPanelView view;

    GiftSelectCallback(LiveGiftPanelView view) {
        this.view = view;
    }

    @Override
    public void onGiftClick(View itemView, GiftBean gift, int position) {
        if (!gift.equals(view.selectedGift)) {
            view.stopHitCountdown();
        }
        if (view.selectedGift != null) {
            view.selectedGift.check = false;
        }
        view.selectedGift = gift;
        gift.check = true;
        if (view.giftListFragment != null) {
            view.giftListFragment.selectItem(position, true);
            view.giftListFragment.selectItem(position, false);
        }
    }
}
