/*
 * Runnable that starts frame playback on the given marquee image by calling playFrames.
 */
package com.sohu.qianfan.live.module.lamp;

/**
 * 开始动画任务
 */

class MarqueeImageStartTask implements Runnable {

    final ExplosionLightMarquAnimImage image;

    MarqueeImageStartTask(ExplosionLightMarquAnimImage image) {
        this.image = image;
    }

    @Override
    public void run() {
        image.playFrames();
    }
}
