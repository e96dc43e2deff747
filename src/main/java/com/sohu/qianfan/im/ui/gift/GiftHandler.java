package com.sohu.qianfan.im.ui.gift;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The panel's own main-thread handler: takes the hit countdown's ticks off the Timer thread.
 */
class GiftHandler extends Handler {

    private final GiftPanelView view;

    GiftHandler(GiftPanelView view) {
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
            view.sendSequence = 0;
        }
        view.countdownSeconds--;
    }
}
