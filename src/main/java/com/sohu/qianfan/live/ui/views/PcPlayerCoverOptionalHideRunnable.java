package com.sohu.qianfan.live.ui.views;

import android.view.View;

/**
 * Hides the toast view of the player cover, if present
 */
class PcPlayerCoverOptionalHideRunnable implements Runnable {

    final LiveShowPcPlayerCoverLayout coverLayout;

    PcPlayerCoverOptionalHideRunnable(LiveShowPcPlayerCoverLayout coverLayout) {
        this.coverLayout = coverLayout;
    }

    @Override
    public void run() {
        // toastView may be absent, and the runnable then does nothing.
        if (null != coverLayout.toastView) {
            coverLayout.toastView.setVisibility(View.GONE);
        }
    }

}
