package com.sohu.qianfan.ui.view;

import android.view.View;

import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.utils.MoreMenuHelper;

/**
 * The phone room's more menu is up: the layout shows its entries (input row closed) and fetches the
 * user's free fly-screen and broadcast counts.
 */
class PhoneMoreMenuCallback implements MoreMenuHelper.MenuCallback {

    final PhoneMenuMoreLayout layout;
    final PhoneLiveActivity activity;

    PhoneMoreMenuCallback(PhoneMenuMoreLayout layout, PhoneLiveActivity activity) {
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public void onMenuShown(View panel, Object data) {
        if (!activity.isFinishing()) {
            layout.showPanel();
        }
    }
}
