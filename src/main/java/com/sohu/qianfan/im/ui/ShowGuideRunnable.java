package com.sohu.qianfan.im.ui;

import com.sohu.qianfan.ui.activity.ShowActivity;

/**
 * Shortly after the panel is inflated in a ShowActivity, shows the gift guide there.
 */
class ShowGuideRunnable implements Runnable {

    private final GiftPanelView view;

    ShowGuideRunnable(GiftPanelView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.activity instanceof ShowActivity && !view.activity.isFinishing()) {
            view.showRoomPanel((ShowActivity) view.activity);
        }
    }
}
