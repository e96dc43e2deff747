package com.sohu.qianfan.ui.activity;

import android.view.View;

import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;

/**
 * A site-wide red packet (type 21) joins the queue three seconds after its broadcast, and shows at
 * once when no other packet's button is up.
 */
class RedPackageDelayTask implements Runnable {

    final ShowActivity activity;
    final CustomRoomBroadcastMessage.RedPackageBroadcast broadcast;

    RedPackageDelayTask(ShowActivity activity, CustomRoomBroadcastMessage.RedPackageBroadcast broadcast) {
        this.activity = activity;
        this.broadcast = broadcast;
    }

    @Override
    public void run() {
        activity.enqueueRedPackage(broadcast);
        if (activity.redPackageButton.getVisibility() == View.GONE) {
            activity.showNextRedPackage();
        }
    }
}
