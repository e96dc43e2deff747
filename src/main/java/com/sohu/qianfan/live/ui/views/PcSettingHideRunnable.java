/*
 * Runnable that hides the given settings layout, setting it GONE, each time it is run.
 */
package com.sohu.qianfan.live.ui.views;

import android.view.View;

/**
 * Runnable to hide Setting Layout
 */
class PcSettingHideRunnable implements Runnable {

    final LiveShowPcSettingLayout settingLayout;

    PcSettingHideRunnable(LiveShowPcSettingLayout settingLayout) {
        this.settingLayout = settingLayout;
    }

    @Override
    public void run() {
        settingLayout.setVisibility(View.GONE);
    }

}
