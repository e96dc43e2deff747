/*
 * Button handler for the update dialog. Cancel only dismisses the dialog. Confirm dismisses it and
 * starts UpdateDownloadService with the update URL from AppPreferences.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.service.UpdateDownloadService;
import com.sohu.qianfan.utils.AppPreferences;

import app.dialog.UpdateDialog;

class UpdateDialogListener2 implements UpdateDialog.UpdateListener {

    final SettingActivity activity;

    final UpdateDialog updater;

    UpdateDialogListener2(SettingActivity activity, UpdateDialog updater) {
        this.activity = activity;
        this.updater = updater;
    }

    @Override
    public void onCancel() {
        updater.dismiss();
    }

    @Override
    public void onConfirm() {
        updater.dismiss();
        // The URL is read from preferences when the button is clicked, not passed in with the
        // dialog.
        UpdateDownloadService.startDownload(activity.context, AppPreferences.getUpdateUrl());
    }
}
