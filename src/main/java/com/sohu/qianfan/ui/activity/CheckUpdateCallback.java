/*
 * Handles the answer to an update check started from the settings screen. If the server's version
 * code is newer than the installed one, the details are saved to preferences and an update dialog
 * is shown. Otherwise, or on a network error, a toast informs the user. The progress dialog passed
 * in is dismissed in onFinish.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.CheckUpdateBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppPreferences;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.utils.ToastUtils;

import app.util2.AppUtils;

class CheckUpdateCallback extends ApiRequest.ResultCallback<CheckUpdateBean> {

    final SettingActivity activity;

    final Dialog progressDialog;

    CheckUpdateCallback(SettingActivity activity, Dialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(CheckUpdateBean obj) {
        int newVersion = obj.appVersion.versionCode;
        // Only a strictly greater code counts as an update, so 42 against an installed 42 gives
        // the up-to-date toast.
        if (newVersion > DeviceInfo.getInstance().getVersionCode()) {
            // Stores the version details, including the download address, before the dialog
            // appears.
            AppPreferences.saveVersionInfo(activity.context, newVersion, obj.appVersion.versionName, obj.appVersion.fileSize,
                    obj.appVersion.description, obj.appVersion.androidAddress, obj.getUpdateLevel());
            AppUtils.showUpdateDialog(activity, obj.appVersion.versionName, obj.appVersion.fileSize,
                    obj.appVersion.description, obj.getUpdateLevel());
        } else {
            ToastUtils.showShort(activity.context, "已经是最新版本");
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(activity.context, "网络错误");
    }

    @Override
    public void onFinish() {
        progressDialog.dismiss();
    }
}
