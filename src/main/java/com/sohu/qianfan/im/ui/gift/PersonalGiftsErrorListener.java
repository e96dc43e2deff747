package com.sohu.qianfan.im.ui.gift;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.log.qf.Logger;

/**
 * The user's own gifts could not be fetched: the last tab keeps what it shows.
 */
class PersonalGiftsErrorListener implements Response.ErrorListener {

    private final GiftPanelLandscapeView view;

    PersonalGiftsErrorListener(GiftPanelLandscapeView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e("GiftPanelLandscapeView", "personal gifts request failed: " + error);
    }
}
