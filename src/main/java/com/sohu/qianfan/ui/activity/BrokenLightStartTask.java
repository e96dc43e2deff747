package com.sohu.qianfan.ui.activity;

import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;

/**
 * Eight seconds into a burst light (after the progress bar's animation): the coin layer opens over
 * the room.
 */
class BrokenLightStartTask implements Runnable {

    final ShowActivity activity;
    /** The burst this task belongs to. */
    final CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast;

    BrokenLightStartTask(ShowActivity activity, CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast) {
        this.activity = activity;
        this.broadcast = broadcast;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.initBurstFragment();
        }
    }
}
