package com.sohu.qianfan.im.ui.gift;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * A gift send of the landscape panel that did not reach the server.
 */
class CoinSendErrorListener implements Response.ErrorListener {

    private final GiftPanelLandscapeView view;

    CoinSendErrorListener(GiftPanelLandscapeView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.showResShort(view.getContext(), R.string.give_gift_fail);
    }
}
