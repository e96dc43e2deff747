package com.sohu.qianfan.im.ui.gift;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.log.qf.Logger;

/**
 * The user info request failed: the balance shown stays as it was.
 */
class PlayerEventListener implements Response.ErrorListener {

    private final GiftPanelView view;

    PlayerEventListener(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e("GiftPanelView", "user info request failed: " + error);
    }
}
