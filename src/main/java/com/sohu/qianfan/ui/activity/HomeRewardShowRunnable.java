/*
 * The delayed step of HomeRewardCallback: it shows the dialog that the callback stored on the
 * activity, unless the activity was destroyed during the 500 ms wait.
 */
package com.sohu.qianfan.ui.activity;

class HomeRewardShowRunnable implements Runnable {
    final HomeRewardCallback callback;

    HomeRewardShowRunnable(HomeRewardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.activity.isDestroyed()) {
            callback.activity.rewardDialog.showDialog();
        }
    }
}
