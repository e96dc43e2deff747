package com.sohu.qianfan.im.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.log.qf.Logger;

/**
 * A gift list request that failed: the panel stays unloaded, so its next requestGiftList asks
 * again.
 */
class RandomGiftErrorListener implements Response.ErrorListener {

    private final View view;

    RandomGiftErrorListener(View view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e("GiftPanelView", "gift list request failed: " + error);
    }
}
