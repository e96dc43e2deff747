package com.sohu.qianfan.ui.activity;

class HomeRewardRetryRunnable implements Runnable {
    final HomeRewardRetryCallback callback;

    HomeRewardRetryRunnable(HomeRewardRetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.activity.destroyed) {
            callback.activity.rewardDialog.showDialog();
        }
    }
}
