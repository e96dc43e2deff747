/*
 * Posted by HomeMLinkRefreshCallback, it reaches the activity through that callback and opens its
 * apply flow.
 */
package com.sohu.qianfan.ui.activity;

class HomeMLinkRefreshRunnable implements Runnable {
    final HomeMLinkRefreshCallback callback;

    HomeMLinkRefreshRunnable(HomeMLinkRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.showApplyFlow();
    }
}
