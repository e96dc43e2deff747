package com.sohu.qianfan.view;

import com.android.volley.Response;
import com.android.sohu.sdk.common.toolbox.LogUtils;

/**
 * The grab is only recorded on the server; what the coin won comes back in the room's burst-light
 * broadcast, so the answer is only logged here.
 */
class CoinSendSuccessCallback implements Response.Listener<String> {

    final BurstLightCoinView coinView;

    CoinSendSuccessCallback(BurstLightCoinView coinView) {
        this.coinView = coinView;
    }

    @Override
    public void onResponse(String response) {
        LogUtils.d("BurstLightCoinView", "grab coin: " + response);
    }
}
