/*
 * Gson parses the whole response into a GiftTotalListBean. An unreadable answer is logged and ends
 * there, and a null bean ends silently. A parsed list is written to GiftCache under pushType
 * before setGiftListData shows it.
 */
package com.sohu.qianfan.im.ui.gift;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.sohu.qianfan.bean.GiftTotalListBean;

import app.log.qf.Logger;
import cache.GiftCache;

/**
 * Answer of the gift list request ({"status":200,"message":{"type1":{...},...}}): kept for the
 * push type, then shown on the panel.
 */
class GiftListSuccessListener implements Response.Listener<String> {

    private final GiftPanelView view;
    /**
     * The cache key for this request's list, fixed at construction.
     */
    private final int pushType;

    GiftListSuccessListener(GiftPanelView view, int pushType) {
        this.view = view;
        this.pushType = pushType;
    }

    @Override
    public void onResponse(String response) {
        GiftTotalListBean bean;
        try {
            bean = new Gson().fromJson(response, GiftTotalListBean.class);
        } catch (Exception e) {
            Logger.e("GiftPanelView", "gift list unreadable: " + e.getMessage());
            return;
        }
        // An empty body makes Gson return null; then nothing is cached or shown.
        if (bean == null) {
            return;
        }
        // Saved before showing, so an exception in setGiftListData does not lose the cached copy.
        GiftCache.saveGiftList(pushType, bean);
        view.setGiftListData(bean);
    }
}
