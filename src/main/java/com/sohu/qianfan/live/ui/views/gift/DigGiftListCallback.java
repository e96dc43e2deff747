/*
 * Landscape counterpart of the dig-gift fetch: each DigGiftBean becomes a type-7 GiftBean, the
 * batch replaces the pager's last page and gif players are cached for it. A null or empty list, or
 * a missing pager adapter, leaves the panel untouched.
 */
package com.sohu.qianfan.live.ui.views.gift;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.DigGiftBean;
import com.sohu.qianfan.bean.DigGiftListBean;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.net.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取挖坑礼物列表的回调
 */
class DigGiftListCallback extends ApiRequest.ResultCallback<DigGiftListBean> {

    private final GiftPanelLandscapeView view;

    DigGiftListCallback(GiftPanelLandscapeView view) {
        this.view = view;
    }

    /**
     * Network and server errors are swallowed, so a failed fetch keeps whatever the last page
     * already shows.
     */
    @Override
    public void onVolleyError(VolleyError error) {}

    @Override
    public void onServerError(int status, String message) {}

    @Override
    public void onSuccess(DigGiftListBean digGiftListBean) {
        if (digGiftListBean.getList() != null && digGiftListBean.getList().size() > 0 && view.giftPagerAdapter != null) {
            List<GiftBean> giftList = new ArrayList<>();

            for (DigGiftBean bean : digGiftListBean.getList()) {
                GiftBean giftBean = new GiftBean(bean);
                giftBean.setType(7);

                giftList.add(giftBean);
            }
            view.giftPagerAdapter.updateLastPageGifts(giftList);
            view.cacheGifPlayers(giftList);
        }
    }

}
