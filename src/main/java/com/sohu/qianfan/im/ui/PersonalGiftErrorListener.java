package com.sohu.qianfan.im.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.log.qf.Logger;

/**
 * The user's own gifts could not be fetched: the last tab keeps what it shows.
 */
class PersonalGiftErrorListener implements Response.ErrorListener {

    private final View view;

    PersonalGiftErrorListener(View view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e("GiftPanelView", "personal gifts request failed: " + error);
    }
}
