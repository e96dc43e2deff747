package com.sohu.qianfan.ui.activity;

import android.os.Handler;

/**
 * The user was kicked out of the room: a second after the toast the room closes.
 */
class KickTask implements Runnable {

    final Handler handler;
    final ShowActivity activity;

    KickTask(Handler handler, ShowActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
