/*
 * Sleeps in a loop, so it must run off the UI thread. While requesting is set, it bumps pollCount
 * every 10 ms and posts a ProgressUiUpdater. Clearing requesting still allows one more tick.
 */
package com.sohu.qianfan.ui.activity;

class ProgressTimerRunnable implements Runnable {

    final RegisterOrCreateActivity activity;

    ProgressTimerRunnable(RegisterOrCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.requesting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.pollCount++;
            activity.runOnUiThread(new ProgressUiUpdater(this));
        }
    }
}
