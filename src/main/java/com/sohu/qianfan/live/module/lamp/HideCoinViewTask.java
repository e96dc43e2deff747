/*
 * Runnable that hides the coin view with GONE, which takes it out of layout while leaving it
 * attached to its parent.
 */
package com.sohu.qianfan.live.module.lamp;

import android.view.View;

/**
 * 隐藏CoinView任务
 */
class HideCoinViewTask implements Runnable {

    final ExplosionLightCoinView coinView;

    HideCoinViewTask(ExplosionLightCoinView view) {
        this.coinView = view;
    }

    @Override
    public void run() {
        coinView.setVisibility(View.GONE);
    }
}
