package com.sohu.qianfan.view;

import java.util.TimerTask;

/**
 * Runs on the timer's thread every 10 ms and hands the tick to the view's handler.
 */
class TimerTickTask extends TimerTask {

    final BombTimerView timerView;

    TimerTickTask(BombTimerView timerView) {
        this.timerView = timerView;
    }

    @Override
    public void run() {
        timerView.handler.sendEmptyMessage(0);
    }
}
