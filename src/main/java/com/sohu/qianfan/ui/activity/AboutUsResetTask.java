/*
 * Timer task that resets the activity's click counter to zero when it fires, so counting starts
 * again from scratch.
 */
package com.sohu.qianfan.ui.activity;

import java.util.TimerTask;

class AboutUsResetTask extends TimerTask {

    final AboutUsActivity activity;

    AboutUsResetTask(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clickCount = 0;
    }
}
