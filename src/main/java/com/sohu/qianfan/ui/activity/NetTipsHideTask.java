package com.sohu.qianfan.ui.activity;

import android.view.View;

/**
 * Hides the mobile-data tip three seconds after it was shown.
 */
class NetTipsHideTask implements Runnable {

    final ShowActivity activity;

    NetTipsHideTask(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.netTipView != null) {
            activity.netTipView.setVisibility(View.GONE);
        }
    }
}
