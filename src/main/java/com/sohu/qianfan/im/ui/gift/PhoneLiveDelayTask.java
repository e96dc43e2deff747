/*
 * Each constructor sets one field and leaves the other null, so run's null checks let one task
 * serve either panel type. Each branch also needs a PhoneLiveActivity that is not finishing, so a
 * task that runs after the activity closes shows nothing.
 */
package com.sohu.qianfan.im.ui.gift;

import com.sohu.qianfan.phonelive.PhoneLiveActivity;

/**
 * Shortly after a panel is inflated in a PhoneLiveActivity, shows the panel's popup there.
 */
class PhoneLiveDelayTask implements Runnable {

    private GiftPanelView view;
    private GiftPanelLandscapeView landscapeView;

    PhoneLiveDelayTask(GiftPanelView view) {
        this.view = view;
    }

    PhoneLiveDelayTask(GiftPanelLandscapeView view) {
        this.landscapeView = view;
    }

    @Override
    public void run() {
        if (view != null && view.activity instanceof PhoneLiveActivity && !view.activity.isFinishing()) {
            view.showPhoneLiveGiftPopup((PhoneLiveActivity) view.activity);
        }
        // The landscape branch shows the rank dialog instead of the gift popup.
        if (landscapeView != null && landscapeView.activity instanceof PhoneLiveActivity
                && !landscapeView.activity.isFinishing()) {
            landscapeView.showRankDialog((PhoneLiveActivity) landscapeView.activity);
        }
    }
}
