/*
 * Handles the reply to an SMS-code request on ReBindPhoneActivity: status 1 toasts success, and
 * any other status toasts the server's "msg" text.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

class SmsSendCallback extends ApiRequest.StringCallback {

    final ReBindPhoneActivity activity;

    SmsSendCallback(ReBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawJson(String s) throws Exception {
        JSONObject object = new JSONObject(s);
        switch (object.getInt("status")) {
            case 1:
                ToastUtils.showShort(activity.context, "短信发送成功");
                break;
            default:
                // getString throws if "msg" is absent, and the exception propagates out of
                // onRawJson.
                String msg = object.getString("msg");
                ToastUtils.showShort(activity.context, msg);
        }
    }

    /**
     * Network failure calls activity.resetCountdown(). Server replies never do.
     */
    @Override
    public void onVolleyError(VolleyError error) {
        activity.resetCountdown();
    }
}
