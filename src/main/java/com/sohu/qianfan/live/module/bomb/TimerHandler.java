/*
 * Calls carryOverflow on the timer view for every message, whatever it contains. Because it is
 * built without a looper argument, it runs on the looper of the thread that constructs it.
 */
package com.sohu.qianfan.live.module.bomb;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler {
    final BombGameTimerView view;

    TimerHandler(BombGameTimerView bombGameTimerView) {
        this.view = bombGameTimerView;
    }

    @Override
    public void handleMessage(Message msg) {
        view.carryOverflow();
    }
}
