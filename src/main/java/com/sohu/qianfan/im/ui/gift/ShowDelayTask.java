package com.sohu.qianfan.im.ui.gift;

import com.sohu.qianfan.ui.activity.ShowActivity;

/**
 * Shortly after the landscape panel is inflated in a ShowActivity, shows the panel's popup there.
 */
class ShowDelayTask implements Runnable {

    private final GiftPanelLandscapeView view;

    ShowDelayTask(GiftPanelLandscapeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.activity instanceof ShowActivity && !view.activity.isFinishing()) {
            view.showRankDialog((ShowActivity) view.activity);
        }
    }
}
