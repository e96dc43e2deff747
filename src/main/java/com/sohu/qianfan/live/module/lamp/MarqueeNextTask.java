/*
 * Runnable that shows the next lucky user when the view's queue has entries, and otherwise hides
 * both the view and its marquee.
 */
package com.sohu.qianfan.live.module.lamp;

import android.view.View;

/**
 * 跑马灯下一条
 */
class MarqueeNextTask implements Runnable {

    final MarqueeAnimListener listener;

    MarqueeNextTask(MarqueeAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.view.luckyUserQueue.size() > 0) {
            listener.view.showNextLuckyUser();
        } else {
            listener.view.setVisibility(View.GONE);
            listener.view.setMarqueeVisibility(View.GONE);
        }
    }
}
