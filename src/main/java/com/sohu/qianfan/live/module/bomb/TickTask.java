/*
 * Timer task that passes each tick to the view's handler as empty message 0, so the update runs on
 * the handler's thread and not on the timer thread.
 */
package com.sohu.qianfan.live.module.bomb;

import java.util.TimerTask;

class TickTask extends TimerTask {
    final BombGameTimerView view;

    TickTask(BombGameTimerView bombGameTimerView) {
        this.view = bombGameTimerView;
    }

    @Override
    public void run() {
        view.handler.sendEmptyMessage(0);
    }
}
