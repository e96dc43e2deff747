/*
 * Handles the server reply to a phone-binding request by parsing its JSON body. Status 1 reports a
 * success stat, shows a toast and finishes binding with the activity's cell number. Any other
 * status shows the server's msg, and onFinish dismisses the progress dialog.
 */
package com.sohu.qianfan.ui.activity;

import app.runtime.StatsParams;
import android.app.Dialog;

import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

import app.stat.StatReporter;

class BindPhoneCallback extends ApiRequest.StringCallback {

    BindPhoneCallback(final BindPhoneActivity activity, final Dialog progress) {
        this.activity = activity;
        this.progress = progress;
    }

    final BindPhoneActivity activity;

    final Dialog progress;

    @Override
    public void onSuccess(String s) throws Exception {
        JSONObject jsonData = new JSONObject(s);

        // A missing "status" or "msg" key makes getInt/getString throw JSONException, which leaves
        // onSuccess through its throws clause; msg is read before the switch, so even a success
        // reply must carry it.
        int status = jsonData.getInt("status");
        String msg = jsonData.getString("msg");

        switch (status) {
            case 1:
                StatReporter.reportAttach("ucenter|mobile", "success", StatsParams.getInstance());
                ToastUtils.show(activity.context, "绑定成功");
                activity.finishBinding(activity.cell);
                break;
            default:
                ToastUtils.show(activity.context, msg);
        }
    }

    @Override
    public void onFinish() {
        progress.dismiss();
    }
}
