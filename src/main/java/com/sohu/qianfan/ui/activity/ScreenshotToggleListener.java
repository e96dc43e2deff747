/*
 * Switch handler for the screenshot feature: turning it on requires a login and otherwise calls
 * startScreenshot, and turning it off stops ScreenshotService2.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;
import android.widget.CompoundButton;

import com.sohu.qianfan.R;
import com.sohu.qianfan.screenshot.view.ScreenshotService2;

import app.dialog.LoginDialog;
import app.util2.AppUtils;

class ScreenshotToggleListener implements CompoundButton.OnCheckedChangeListener {

    ScreenshotToggleListener(final SettingActivity activity) {
        this.activity = activity;
    }

    final SettingActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (!AppUtils.isLoggedIn()) {
                LoginDialog.show(activity.context, R.string.login_hints);
                // Unchecking re-enters this listener with false, which also issues stopService;
                // that call simply returns false if the service is not running.
                buttonView.setChecked(false);
            } else {
                activity.startScreenshot();
            }
        } else {
            Intent intent = new Intent(activity.context, ScreenshotService2.class);
            activity.stopService(intent);
        }
    }
}
