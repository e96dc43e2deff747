package com.sohu.qianfan.im.ui;

import android.os.Handler;

import java.util.TimerTask;

/**
 * One tick of the hit countdown. It runs on the Timer thread and hands the tick to the panel's
 * own handler, which touches the views.
 */
class CountdownTask extends TimerTask {

    private final Handler handler;

    CountdownTask(GiftPanelView view) {
        this.handler = view.defaultHandler;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(0);
    }
}
