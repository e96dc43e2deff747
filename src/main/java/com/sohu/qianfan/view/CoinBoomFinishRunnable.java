package com.sohu.qianfan.view;

import android.view.View;

/**
 * Hides the coin once its burst image has shown for a moment.
 */
class CoinBoomFinishRunnable implements Runnable {

    final BurstLightCoinView coinView;

    CoinBoomFinishRunnable(BurstLightCoinView coinView) {
        this.coinView = coinView;
    }

    @Override
    public void run() {
        coinView.setVisibility(View.GONE);
    }
}
