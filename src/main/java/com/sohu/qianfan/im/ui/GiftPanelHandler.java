package com.sohu.qianfan.im.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The panel's own main-thread handler: takes the hit countdown's ticks off the Timer thread.
 */
class GiftPanelHandler extends Handler {

    private final GiftPanelView view;

    GiftPanelHandler(GiftPanelView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // The value is shown first and then decremented; below zero the countdown ends and the
        // hit series with it.
        if (view.countdownSeconds >= 0) {
            view.hitCountdownText.setText(view.countdownSeconds + "");
        } else {
            view.hideCountdown();
        }
        view.countdownSeconds--;
    }
}
