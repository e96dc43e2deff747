package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;

import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONException;
import org.json.g_2;

class MyCashBalanceCallback extends ApiRequest.StringCallback {

    final MyCashActivity activity;

    MyCashBalanceCallback(MyCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                g_2 obj = new g_2(json);
                if (obj.n("status") == 200) {
                    if (obj.q("message") > 0) {
                        activity.balance = obj.q("message");
                        activity.showBalance(activity.balance);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
