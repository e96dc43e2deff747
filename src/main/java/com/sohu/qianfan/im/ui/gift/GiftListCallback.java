/*
 * Gson reads the raw response into a GiftTotalListBean. A parse failure is logged and dropped, and
 * a null result is dropped silently. Only a parsed list is cached under the push type and then
 * passed to setGiftListData.
 */
package com.sohu.qianfan.im.ui.gift;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.sohu.qianfan.bean.GiftTotalListBean;

import app.log.qf.Logger;
import cache.GiftCache;

/**
 * Answer of the landscape panel's gift list request: kept for the push type, then shown.
 */
class GiftListCallback implements Response.Listener<String> {

    private final GiftPanelLandscapeView view;
    private final int pushType;

    GiftListCallback(GiftPanelLandscapeView view, int pushType) {
        this.view = view;
        this.pushType = pushType;
    }

    @Override
    public void onResponse(String response) {
        GiftTotalListBean bean;
        try {
            bean = new Gson().fromJson(response, GiftTotalListBean.class);
        } catch (Exception e) {
            // Only the exception message is logged; the panel keeps what it had.
            Logger.e("GiftPanelLandscapeView", "gift list unreadable: " + e.getMessage());
            return;
        }
        // Gson gives null for an empty body, so nothing is cached or shown.
        if (bean == null) {
            return;
        }
        // Cache first, then show: an exception while showing still leaves the list cached.
        GiftCache.saveGiftList(pushType, bean);
        view.setGiftListData(bean);
    }
}
