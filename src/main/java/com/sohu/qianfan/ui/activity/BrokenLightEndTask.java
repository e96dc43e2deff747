package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.ui.fragment.BurstFragmentHelper;
import com.valsaro.qfsdkpomelo.model.CustomRoomBroadcastMessage;

/**
 * Twenty-one seconds after a burst light began: its coin layer goes away and the next queued burst,
 * if any, starts.
 */
class BrokenLightEndTask implements Runnable {

    final ShowActivity activity;
    /** The burst this task ends. */
    final CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast;

    BrokenLightEndTask(ShowActivity activity, CustomRoomBroadcastMessage.BrokenLightBroadcast broadcast) {
        this.activity = activity;
        this.broadcast = broadcast;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        BurstFragmentHelper.hide(activity);
        activity.brokenLightShowing = false;
        activity.showNextBrokenLight();
    }
}
