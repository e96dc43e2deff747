/*
 * Runs on the Timer's background thread, so it hands the dismissal to the popup's activity through
 * runOnUiThread instead of touching the window here.
 */
package com.sohu.qianfan.ui.view;

import java.util.TimerTask;

class GuideDismissTask extends TimerTask {
    final GuidePopupHelper.GuidePopupWindow popupWindow;

    GuideDismissTask(GuidePopupHelper.GuidePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        popupWindow.activity.runOnUiThread(new GuideDismissRunnable(this));
    }
}
