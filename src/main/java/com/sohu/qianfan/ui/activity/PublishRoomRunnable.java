/*
 * Queued by HomeIntentRouter for a qf.publish link, it opens the activity's apply flow on the UI
 * thread.
 */
package com.sohu.qianfan.ui.activity;

class PublishRoomRunnable implements Runnable {
    final HomeIntentRouter router;

    PublishRoomRunnable(HomeIntentRouter router) {
        this.router = router;
    }

    @Override
    public void run() {
        router.activity.showApplyFlow();
    }
}
