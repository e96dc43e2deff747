package com.sohu.qianfan.ui.activity;

/**
 * Connects the room's chat again after a failed connection (retryChat's growing delays).
 */
class RetryChatTask implements Runnable {

    final ShowActivity activity;

    RetryChatTask(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.connectChat();
        }
    }
}
