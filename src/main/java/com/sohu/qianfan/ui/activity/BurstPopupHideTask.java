package com.sohu.qianfan.ui.activity;

/**
 * Closes the burst-light popup three seconds after it opened.
 */
class BurstPopupHideTask implements Runnable {

    final ShowActivity activity;

    BurstPopupHideTask(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.burstLightPopup != null && activity.burstLightPopup.isShowing()) {
            activity.burstLightPopup.dismiss();
        }
    }
}
