/*
 * StringCallback that only keeps a reference to a coin view and overrides none of the inherited
 * callbacks.
 */
package com.sohu.qianfan.live.module.lamp;

import com.sohu.qianfan.net.ApiRequest;

/**
 * coin view结果回调
 */
class CoinViewNetCallback extends ApiRequest.StringCallback {

    final ExplosionLightCoinView coinView;

    CoinViewNetCallback(ExplosionLightCoinView view) {
        this.coinView = view;
    }
}
