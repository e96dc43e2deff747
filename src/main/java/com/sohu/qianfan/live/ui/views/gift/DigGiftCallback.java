/*
 * Converts the fetched dig-gift list into GiftBeans marked with type 7, installs them in the
 * fragment of the last tab and caches gif players for them. Nothing happens when the list or the
 * pager adapter is null, but an empty list still replaces the fragment's gifts.
 */
package com.sohu.qianfan.live.ui.views.gift;

import com.sohu.qianfan.bean.DigGiftBean;
import com.sohu.qianfan.bean.DigGiftListBean;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.net.ApiRequest;

import anchor.apply.GiftStoreFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取挖坑礼物列表的回调
 */
class DigGiftCallback extends ApiRequest.ResultCallback<DigGiftListBean> {

    private final GiftPanelView view;

    DigGiftCallback(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(DigGiftListBean digGiftListBean) throws Exception {
        if (digGiftListBean.getList() != null && view.pagerAdapter!= null) {
            // The list always goes to the last tab's fragment.
            GiftStoreFragment fragment = (GiftStoreFragment) view.pagerAdapter.getItem(view.tabTitles.size() - 1);
            List<GiftBean> giftList = new ArrayList<>();
            for (DigGiftBean giftBean : digGiftListBean.getList()) {
                GiftBean bean = new GiftBean(giftBean);
                bean.setType(7);

                giftList.add(bean);
            }
            fragment.setGifts(giftList);
            view.cacheGifPlayers(giftList);
        }
    }
}
