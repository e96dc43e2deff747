package com.sohu.qianfan.ui.activity;

/**
 * Shows the next queued coins chart, three seconds after the previous one.
 */
class CoinsChartsNextTask implements Runnable {

    final ShowActivity activity;

    CoinsChartsNextTask(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showNextCoinsChart();
        }
    }
}
