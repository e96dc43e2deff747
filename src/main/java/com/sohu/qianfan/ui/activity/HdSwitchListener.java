package com.sohu.qianfan.ui.activity;

import android.view.View;

import com.sohu.qianfan.utils.MoreMenuHelper;

/**
 * The HD switch is up: the room fetches its stream anew (restartPlayer), in the quality the switch
 * was opened with.
 */
class HdSwitchListener implements MoreMenuHelper.MenuCallback {

    final ShowActivity activity;

    HdSwitchListener(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuShown(View panel, Object data) {
        if (!activity.isFinishing()) {
            activity.restartPlayer();
        }
    }
}
