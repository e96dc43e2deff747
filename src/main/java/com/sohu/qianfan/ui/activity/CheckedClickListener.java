package com.sohu.qianfan.ui.activity;

import android.view.View;

class CheckedClickListener implements View.OnClickListener {

    CheckedClickListener(final SettingActivity activity) {
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onClick(View v) {
        // Passes the switch state as read at click time. setWxPrivacyProtected decides what happens.
        activity.setWxPrivacyProtected(activity.wxPrivacySwitch.isChecked());
    }
}
