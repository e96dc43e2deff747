package com.sohu.qianfan.im.ui.gift;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The landscape panel's main-thread handler: takes the hit countdown's ticks off the Timer thread.
 */
class UiHandler extends Handler {

    private final GiftPanelLandscapeView view;

    UiHandler(GiftPanelLandscapeView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // The value is shown first and then decremented; below zero the countdown ends.
        if (view.countdownSeconds >= 0) {
            view.hitCountdownText.setText(view.countdownSeconds + "");
        } else {
            view.hideCountdown();
        }
        view.countdownSeconds--;
    }
}
