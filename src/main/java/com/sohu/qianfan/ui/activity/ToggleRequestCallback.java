/*
 * Handles the reply to a request that sets the wx privacy flag to want. Success sets both the
 * switch and UserInfoStore's cached value to want. A server or network error shows a toast and
 * sets the switch to the opposite value, leaving the cache alone, and onFinish always closes the
 * progress dialog.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;

class ToggleRequestCallback extends ApiRequest.StringCallback {

    ToggleRequestCallback(final SettingActivity activity, final boolean want, final Dialog dialog) {
        this.activity = activity;
        this.want = want;
        this.dialog = dialog;
    }

    final SettingActivity activity;

    final boolean want;

    final Dialog dialog;

    @Override
    public void onSuccess(String s) {
        activity.setWxPrivacyChecked(want);
        UserInfoStore.setAnchorSecret(want);
    }

    @Override
    public void onServerError(int code, String msg) throws Exception {
        ToastUtils.show(activity, "网络错误,修改失败!");
        // For example, with want true a failure leaves the switch unchecked.
        activity.setWxPrivacyChecked(!want);
    }

    @Override
    public void onVolleyError(VolleyError e) {
        ToastUtils.show(activity, "网络错误,修改失败!");
        activity.setWxPrivacyChecked(!want);
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }
}
