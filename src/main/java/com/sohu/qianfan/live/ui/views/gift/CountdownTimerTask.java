/*
 * Runs on the Timer's thread and only posts an empty message, so the countdown handler does the
 * view updates.
 */
package com.sohu.qianfan.live.ui.views.gift;

import java.util.TimerTask;

/**
 * 高频送礼倒计时任务
 */
class CountdownTimerTask extends TimerTask {

    private final LiveShowBaseGiftLayout layout;

    CountdownTimerTask(LiveShowBaseGiftLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.countdownHandler.sendEmptyMessage(0);
    }
}
