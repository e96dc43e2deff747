package com.sohu.qianfan.view;

import android.view.View;

/**
 * Hands a tap on the falling coin to the coin view.
 */
class CoinClickListener implements View.OnClickListener {

    final BurstLightCoinView coinView;

    CoinClickListener(BurstLightCoinView coinView) {
        this.coinView = coinView;
    }

    @Override
    public void onClick(View v) {
        coinView.onCoinClick();
    }
}
