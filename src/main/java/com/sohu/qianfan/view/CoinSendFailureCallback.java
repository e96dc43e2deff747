package com.sohu.qianfan.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * A grab that did not reach the server tells the user so.
 */
class CoinSendFailureCallback implements Response.ErrorListener {

    final BurstLightCoinView coinView;

    CoinSendFailureCallback(BurstLightCoinView coinView) {
        this.coinView = coinView;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.showResShort(coinView.getContext(), R.string.connect_error_tip);
    }
}
