/*
 * Handles the rebind check reply for BindPhoneInfoActivity. Status 1 moves on to
 * ReBindPhoneActivity with the phone number, and any other status toasts the server's "msg". The
 * progress dialog is dismissed in onFinish.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Dialog;
import android.content.Intent;

import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class BindPhoneCheckCallback extends ApiRequest.StringCallback {
    final BindPhoneInfoActivity activity;
    final Dialog dialog;

    BindPhoneCheckCallback(BindPhoneInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onRawJson(String rawJson) throws Exception {
        org.json.JSONObject jo = new org.json.JSONObject(rawJson);
        if (jo.getInt("status") == 1) {
            Intent intent = new Intent(activity.context, ReBindPhoneActivity.class);
            intent.putExtra("BindNumber", activity.phoneNumber);
            // The forward-result flag hands this activity's pending result to ReBindPhoneActivity,
            // so finishing here does not end the caller's result.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(intent);
            activity.finish();
        } else {
            String msg = jo.getString("msg");
            ToastUtils.showShort(activity.context, msg);
        }
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }
}
