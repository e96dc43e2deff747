/*
 * Runs 500 ms after the fetch succeeds. The isDestroyed check stops the dialog from being shown on
 * a destroyed activity.
 */
package com.sohu.qianfan.ui.activity;

class HomeRewardRetryRunnable implements Runnable {
    final HomeRewardRetryCallback callback;

    HomeRewardRetryRunnable(HomeRewardRetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.activity.isDestroyed()) {
            callback.activity.rewardDialog.showDialog();
        }
    }
}
