package com.sohu.qianfan.ui.activity;

/**
 * Runs off the UI thread while RegisterActivity2's sign-up is pending, stepping the progress bar
 * about every 10 ms on the UI thread.
 */
class RegisterTask implements Runnable {

    final RegisterActivity2 activity;

    RegisterTask(RegisterActivity2 activity) {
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
            activity.countdown++;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.progressBar.setProgress(activity.countdown % 100);
                }
            });
        }
    }
}
