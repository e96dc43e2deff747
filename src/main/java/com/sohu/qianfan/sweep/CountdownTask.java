/*
 * Timer task whose every tick posts a countdown update, starting at 10 seconds, onto the success
 * screen's UI thread.
 */
package com.sohu.qianfan.sweep;

import java.util.TimerTask;

public class CountdownTask extends TimerTask {

    public int remainingSeconds = 10;
    public final TvSuccessActivity activity;

    public CountdownTask(TvSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new CountdownTextUpdater(this));
    }
}
