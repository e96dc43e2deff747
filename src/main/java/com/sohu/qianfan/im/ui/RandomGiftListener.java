/*
 * Volley success callback for the gift list. Gson reads the whole reply into a result bean, which
 * is stored through GiftDataManager and then given to the panel. An unreadable reply is logged and
 * dropped; a null bean, as Gson gives for an empty reply, is dropped without a log.
 */
package com.sohu.qianfan.im.ui;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.sohu.qianfan.bean.RandomGiftListResultBean;

import app.log.qf.Logger;
import giftdata.GiftDataManager;

/**
 * Answer of the gift list request ({"status":200,"message":{"type1":{...},...}}): kept for the
 * app's run, then shown on the panel.
 */
class RandomGiftListener implements Response.Listener<String> {

    private final GiftPanelView view;

    RandomGiftListener(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void onResponse(String response) {
        RandomGiftListResultBean bean;
        try {
            bean = new Gson().fromJson(response, RandomGiftListResultBean.class);
        } catch (Exception e) {
            Logger.e("GiftPanelView", "gift list unreadable: " + e.getMessage());
            return;
        }
        if (bean == null) {
            return;
        }
        // Stored before the panel receives it.
        GiftDataManager.saveRandomGiftList(bean);
        view.setRandomGift(bean);
    }
}
