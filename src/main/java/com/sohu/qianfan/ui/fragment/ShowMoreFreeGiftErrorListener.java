package com.sohu.qianfan.ui.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The free counts could not be fetched: the panel shows the counts it already had.
 */
class ShowMoreFreeGiftErrorListener implements Response.ErrorListener {

    final ShowMoreLayout layout;

    ShowMoreFreeGiftErrorListener(ShowMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        layout.refreshAdapter();
    }
}
