/*
 * Handles the send-code SMS reply for BindPhoneActivity. Status 1 sets captchaSent and shows a
 * success toast. Other statuses and network errors call resetCountdown and toast either the server
 * message or a network error.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

class SendSmsCallback extends ApiRequest.StringCallback {

    SendSmsCallback(final BindPhoneActivity activity) {
        this.activity = activity;
    }

    final BindPhoneActivity activity;

    @Override
    public void onSuccess(String s) throws Exception {
        JSONObject jsonData = new JSONObject(s);
        int code = jsonData.getInt("status");
        switch (code) {
            case 1:
                activity.captchaSent = true;
                ToastUtils.show(activity.context, "短信发送成功");
                break;
            default:
                activity.resetCountdown();
                // Unlike BindPhoneCallback, msg is read only on failure, so a success reply need
                // not carry it.
                String msg = jsonData.getString("msg");
                ToastUtils.show(activity.context, msg);
        }
    }

    @Override
    public void onVolleyError(VolleyError e) {
        activity.resetCountdown();
        ToastUtils.show(activity.context, "网络错误");
    }
}
