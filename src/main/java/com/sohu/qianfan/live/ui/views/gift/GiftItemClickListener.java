package com.sohu.qianfan.live.ui.views.gift;

import android.view.View;

import anchor.apply.GiftStoreFragment;

import com.sohu.qianfan.bean.GiftBean;

/**
 * Moves the selection to the clicked gift in the portrait panel, keeping each gift's check flag
 * and the fragments' highlight in step.
 */
class GiftItemClickListener implements GiftStoreFragment.OnGiftClickListener {

    private final GiftPanelView view;

    GiftItemClickListener(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void onGiftClick(View itemView, GiftBean gift, int position) {
        // Picking a different gift, by equals, stops any hit countdown and resets the count to 1;
        // clicking the same gift keeps both.
        if (!gift.equals(view.selectedGift)) {// 当选中的礼物变换时，礼物赠送数量恢复默认值
            // 中断高频送礼定时器
            view.stopCountdown();
            // 重置礼物赠送数量
            view.giftCount = 1;
            view.setCountTextShow(view.giftCount);
        }
        if (view.selectedGift != null) {
            view.selectedGift.check = false;
            int type = view.mapGiftTypeToTab(view.selectedGift.getType());
            if (view.viewPager != null) {
                // The previous gift's tab comes from its type, and that fragment is refreshed at
                // the new position with true.
                GiftStoreFragment fragment = (GiftStoreFragment) view.pagerAdapter.getItem(type);
                fragment.selectItem(position, true);
            }
        }
        view.selectedGift = gift;
        view.requestId = position;
        view.selectedGift.check = true;
        if (view.viewPager != null) {
            int curItem = view.viewPager.getCurrentItem();
            GiftStoreFragment fragment = (GiftStoreFragment) view.pagerAdapter.getItem(curItem);
            fragment.selectItem(position, false);
        }
    }
}
