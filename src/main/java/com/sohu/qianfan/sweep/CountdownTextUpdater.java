/*
 * On each tick this runs on the UI thread, writes the remaining seconds into the success text and
 * closes the screen once the count runs out.
 */
package com.sohu.qianfan.sweep;

import com.sohu.qianfan.R;

public class CountdownTextUpdater implements Runnable {

    public final CountdownTask task;

    public CountdownTextUpdater(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Shows the value, then decrements it: 10 appears first and 0 on the eleventh tick, which
        // leaves -1 and ends the countdown.
        String text = String.format(task.activity.getString(R.string.model_tv_success_text), task.remainingSeconds--);
        task.activity.tvText.setText(text);
        if (task.remainingSeconds < 0) {
            task.cancel();
            task.activity.finish();
        }
    }
}
