/*
 * Runnable that makes the layout's marquee view appear by calling showFor with 14000.
 */
package com.sohu.qianfan.live.module.lamp;

/**
 * 启动跑马灯动画
 */

class LayoutTimeoutTask implements Runnable {

    final ExplosionLightLayout layout;

    LayoutTimeoutTask(ExplosionLightLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.marqueeView.showFor(14000);
    }
}
