/*
 * Animation listener for the marquee view that acts only on the end event: it clears the view's
 * animating flag, then posts a MarqueeNextTask 1000 ms later, which shows the next entry or hides
 * the view.
 */
package com.sohu.qianfan.live.module.lamp;

import android.view.animation.Animation;

/**
 * 跑马灯动画监听器
 */
class MarqueeAnimListener implements Animation.AnimationListener {

    final ExplosionLightMarquAnimView view;

    MarqueeAnimListener(ExplosionLightMarquAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 动画结束时判断是否有下一条消息
        view.animating = false;
        view.postDelayed(new MarqueeNextTask(this), 1000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
