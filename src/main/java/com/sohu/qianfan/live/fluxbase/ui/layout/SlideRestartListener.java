/*
 * Keeps a view and its slide animation together. Each time the animation ends, it posts a
 * RestartRunnable after the view's animStopDelay, so the slide loops with a pause between runs.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideRestartListener implements Animation.AnimationListener {
    
    public final LiveBroadcastTextView owner;
    public final TranslateAnimation animation;

    public SlideRestartListener(LiveBroadcastTextView owner, TranslateAnimation animation) {
        this.owner = owner;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * animStopDelay is read at each end, so a change takes effect on the next loop; with the
     * default 0 the restart is posted without delay.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // 滑动广播动画结束, 停顿一会儿, 再重启一次滑动动画
        owner.postDelayed(new RestartRunnable(this), owner.animStopDelay);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
