package com.sohu.qianfan.phonelive;

import android.view.View;

/**
 * Hides the mobile-network tip that showNetTips put up.
 */
class HideNetTipsTask implements Runnable {
    final PhoneLiveActivity activity;

    HideNetTipsTask(PhoneLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.netTipsView != null) {
            activity.netTipsView.setVisibility(View.GONE);
        }
    }
}
