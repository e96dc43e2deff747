package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;

/**
 * Ten seconds after a red packet was queued it is no longer offered: it leaves the queue if
 * nobody opened it yet, and the button moves on when it was the one showing.
 */
class RedPackageExpireTask implements Runnable {

    final ShowActivity activity;
    final CustomRoomBroadcastMessage.RedPackageBroadcast broadcast;

    RedPackageExpireTask(ShowActivity activity, CustomRoomBroadcastMessage.RedPackageBroadcast broadcast) {
        this.activity = activity;
        this.broadcast = broadcast;
    }

    @Override
    public void run() {
        activity.redPackageQueue.remove(broadcast);
        if (activity.redPackageButton.getTag() == broadcast) {
            activity.showNextRedPackage();
        }
    }
}
