/*
 * Click listener that passes every click, whichever view raised it, to onCoinClicked on the coin
 * view it was built with.
 */
package com.sohu.qianfan.live.module.lamp;

import android.view.View;

/**
 * coin view点击事件
 */
class CoinViewClickListener implements View.OnClickListener {

    final ExplosionLightCoinView coinView;

    CoinViewClickListener(ExplosionLightCoinView view) {
        this.coinView = view;
    }

    @Override
    public void onClick(View view) {
        coinView.onCoinClicked();
    }
}
