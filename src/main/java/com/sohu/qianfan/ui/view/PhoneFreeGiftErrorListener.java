package com.sohu.qianfan.ui.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The free counts could not be fetched: the panel shows the counts it already had.
 */
class PhoneFreeGiftErrorListener implements Response.ErrorListener {

    final PhoneMenuMoreLayout layout;

    PhoneFreeGiftErrorListener(PhoneMenuMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        layout.updateCounts();
    }
}
