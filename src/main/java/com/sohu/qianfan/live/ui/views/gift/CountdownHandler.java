/*
 * Handles each countdown tick: while the layout's remaining seconds are zero or more it shows
 * them, otherwise it stops the countdown, and the counter is decremented after either branch.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.os.Handler;
import android.os.Message;

/**
 * 高频送礼倒计时处理器
 */
class CountdownHandler extends Handler {

    private final LiveShowBaseGiftLayout layout;

    CountdownHandler(LiveShowBaseGiftLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        if(layout.countdownSeconds >= 0) {
            layout.countdownText.setText(layout.countdownSeconds + "");
        } else {
            layout.stopCountdown();
        }
        layout.countdownSeconds--;
    }
}
