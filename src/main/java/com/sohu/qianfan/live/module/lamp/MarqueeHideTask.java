/*
 * Runnable that clears the marquee view's running flag and then hides the view.
 */
package com.sohu.qianfan.live.module.lamp;

import android.view.View;

/**
 * 隐藏跑马灯任务
 */
class MarqueeHideTask implements Runnable {

    final ExplosionLightMarqueeView view;

    MarqueeHideTask(ExplosionLightMarqueeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.running = false;
        view.setVisibility(View.GONE);
    }
}
