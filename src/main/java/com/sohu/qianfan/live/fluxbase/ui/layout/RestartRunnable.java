/*
 * Replays the owner view's stored slide animation when SlideRestartListener posts it after the
 * stop delay.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

// 滑动广播动画结束, 停顿一会儿, 再重启一次滑动动画
public class RestartRunnable implements Runnable {

    public final SlideRestartListener listener;

    public RestartRunnable(SlideRestartListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        listener.owner.startAnimation(listener.animation);
    }
}
