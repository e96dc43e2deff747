/*
 * Volley calls this when a stock gift send fails at the network or HTTP level. The error itself is
 * not read, and the user only sees the panel's failure toast.
 */
package com.sohu.qianfan.im.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * A stock gift send that did not reach the server.
 */
class SendGiftErrorListener implements Response.ErrorListener {

    private final GiftPanelView view;

    SendGiftErrorListener(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The toast uses the panel's context, so it shows for the panel that made the request.
        ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
    }
}
