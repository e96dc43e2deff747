package com.sohu.qianfan.live.ui.views;

import android.view.View;

/**
 * Hides the bomb (explosion light) view of the player cover
 */
class PcPlayerCoverHideRunnable implements Runnable {

    final LiveShowPcPlayerCoverLayout coverLayout;

    PcPlayerCoverHideRunnable(LiveShowPcPlayerCoverLayout coverLayout) {
        this.coverLayout = coverLayout;
    }

    @Override
    public void run() {
        // explosionLightLayout must be set when this runs. Unlike toastView, it is not null-checked.
        coverLayout.explosionLightLayout.setVisibility(View.GONE);
    }

}
