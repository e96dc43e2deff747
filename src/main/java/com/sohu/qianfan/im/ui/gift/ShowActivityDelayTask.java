package com.sohu.qianfan.im.ui.gift;

import com.sohu.qianfan.ui.activity.ShowActivity;

/**
 * Shortly after the panel is inflated in a ShowActivity, shows the panel's popup there.
 */
class ShowActivityDelayTask implements Runnable {

    private final GiftPanelView view;

    ShowActivityDelayTask(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.activity instanceof ShowActivity && !view.activity.isFinishing()) {
            view.showShowGiftPopup((ShowActivity) view.activity);
        }
    }
}
