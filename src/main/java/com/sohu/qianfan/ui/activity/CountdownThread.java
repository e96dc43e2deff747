package com.sohu.qianfan.ui.activity;

/**
 * Runs off the UI thread while RegisterActivity1's code check is pending, stepping the progress
 * bar about every 10 ms on the UI thread.
 */
class CountdownThread implements Runnable {

    final RegisterActivity1 activity;

    CountdownThread(RegisterActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.isCounting) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.countdownLeft++;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.progressBar.setProgress(activity.countdownLeft % 100);
                }
            });
        }
    }
}
