/*
 * Parses the raw balance response. Only a status of 200 with a positive message stores that value
 * on the activity and shows it. Zero, negative, missing or malformed replies leave the previous
 * balance in place.
 */
package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;

import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

class MyCashBalanceCallback extends ApiRequest.StringCallback {

    final MyCashActivity activity;

    MyCashBalanceCallback(MyCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.optInt("status") == 200) {
                    // optLong returns 0 for a missing or non-numeric message, so those cases also
                    // fail this check.
                    if (obj.optLong("message") > 0) {
                        activity.balance = obj.optLong("message");
                        activity.showBalance(activity.balance);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
