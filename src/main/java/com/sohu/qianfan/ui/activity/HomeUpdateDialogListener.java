/*
 * Reacts to the update dialog's cancel and confirm buttons for HomePageActivity, reading
 * updateDialog and updateLevel from the activity.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.service.UpdateDownloadService;
import com.sohu.qianfan.utils.AppManager;
import com.sohu.qianfan.utils.AppPreferences;

import app.dialog.UpdateDialog;

/**
 * 版本更新对话框监听事件
 */
class HomeUpdateDialogListener implements UpdateDialog.UpdateListener {
    final HomePageActivity activity;

    HomeUpdateDialogListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // 关闭当前弹出窗口
        activity.updateDialog.dismiss();

        // Cancelling a FORCE_UPDATE dialog exits the whole app; at any other level, cancel only
        // closes the dialog.
        if (activity.updateLevel == UpdateDialog.FORCE_UPDATE) {
            AppManager.getInstance().exitApp();
        }
    }

    @Override
    public void onConfirm() {
        // The dialog flag is cleared first. Any exception from dismissing or from starting the
        // download with the saved update URL is swallowed, so a failed start shows no error.
        AppPreferences.clearUpdateDialogFlag();
        // 启动更新服务下载安装包
        try {
            activity.updateDialog.dismiss();
            UpdateDownloadService.startDownload(activity.context,
                    AppPreferences.getUpdateUrl());
        } catch (Exception e) {
        }
    }
}
