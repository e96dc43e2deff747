package com.sohu.qianfan.view;

import android.os.Handler;
import android.os.Message;

/**
 * Moves the stopwatch on by one hundredth on the view's thread for each tick the timer posts.
 */
class TimerHandler extends Handler {

    final BombTimerView timerView;

    TimerHandler(BombTimerView timerView) {
        this.timerView = timerView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        timerView.checkCarry();
    }
}
