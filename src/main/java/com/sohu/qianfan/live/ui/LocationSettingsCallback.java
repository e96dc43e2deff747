/*
 * Answers the location prompt: the left button closes activity.locationDialog, and the right one
 * opens the system location source settings with request code 2, so the result comes back to the
 * activity's onActivityResult, then closes the dialog.
 */
package com.sohu.qianfan.live.ui;

import android.content.Intent;

import app.dialog.MessageDialog;

/**
 * 提示无定位权限
 */
class LocationSettingsCallback implements MessageDialog.DualClickListener{
	final PrePublishSettingActivity activity ;
	LocationSettingsCallback(PrePublishSettingActivity activity) {
		this.activity = activity ;
	}
    @Override
    public void onLeftClick() {
        activity.locationDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        Intent locationSettings = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        activity.startActivityForResult( locationSettings , 2);
        activity.locationDialog.dismiss();
    }
}
