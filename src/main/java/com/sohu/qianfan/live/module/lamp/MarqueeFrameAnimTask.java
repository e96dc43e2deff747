/*
 * Self-reposting frame loop for the marquee image: every 100 ms it shows frame 1 or 2 in turn, and
 * after 140 frames (about 14 seconds) it resets the frame counter and hides the image.
 */
package com.sohu.qianfan.live.module.lamp;

import android.view.View;

/**
 * 跑马灯跑动动画任务
 */
class MarqueeFrameAnimTask implements Runnable {

    final ExplosionLightMarquAnimImage image;

    MarqueeFrameAnimTask(ExplosionLightMarquAnimImage image) {
        this.image = image;
    }

    @Override
    public void run() {
        if (image.frameIndex >= 140) {
            image.frameIndex = 0;
            image.setVisibility(View.GONE);
            return;
        }
        // 1, 2, 1 => 序号 1, 2循环
        if (image.cycleIndex >= 3) {
            image.cycleIndex = 1;
        }
        image.setImageDrawable(image.frameProvider.getMarqueeFrame(image.cycleIndex));
        ++image.cycleIndex;
        ++image.frameIndex;
        image.postDelayed(this, 100L);
    }
}
