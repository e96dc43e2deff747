package com.sohu.qianfan.ui.view;

import android.app.Activity;
import android.view.View;

/**
 * The live room's one-time guide beside the chat button (AppPreferences' guide_show flag), shown
 * and dismissed through GuidePopupHelper like the share and gift guides.
 */
public class GuideWindow {

    private final GuidePopupHelper helper;

    public GuideWindow(Activity activity, View anchorView) {
        helper = new GuidePopupHelper(activity, anchorView);
    }

    public void showGuide() {
        helper.showShowGuide();
    }

    public void dismissGuide() {
        helper.dismissGuide();
    }
}
