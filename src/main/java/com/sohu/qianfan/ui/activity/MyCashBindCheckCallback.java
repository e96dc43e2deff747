/*
 * Handles the reply saying whether an account is bound, and dismisses the loading state first on
 * every path. Status 200 with a true message hides the bind layout and shows the exchange content.
 * Status 101 toasts and closes the screen. Other statuses, JSON parse errors and network errors
 * all show the error layout.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MyCashBindCheckCallback extends ApiRequest.StringCallback {

    final MyCashActivity activity;
    final boolean showHint;

    MyCashBindCheckCallback(MyCashActivity activity, boolean showHint) {
        this.activity = activity;
        this.showHint = showHint;
    }

    @Override
    public void onRawJson(String json) {
        activity.dismissLoading();

        try {
            JSONObject obj = new JSONObject(json);

            switch (obj.optInt("status")) {
                case 200:
                    if (obj.optBoolean("message")) {
                        activity.hideBindWechatLayout();
                        activity.showExchangeContent();
                    } else {
                        // With showHint set, the current page stays and only a reminder toast
                        // appears; without it, the bind page is opened.
                        if (showHint) {
                            ToastUtils.showShort(activity, "您还未绑定微信，请按步骤操作哦~");
                        } else {
                            activity.showBindWechatPage();
                        }
                    }
                    break;
                case 101:
                    ToastUtils.showShort(activity, "");
                    activity.finish();
                    break;
                default:
                    activity.showErrorLayout();
                    break;
            }
        } catch (JSONException e) {
            activity.showErrorLayout();
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        activity.dismissLoading();
        activity.showErrorLayout();
    }
}
