/*
 * Handles the order reply for a recharge. It closes the pay dialog, then branches on status. On
 * 200 it saves the bean's fanbi amount under "recharge_money" and hands the JSON to
 * handlePayResponse. On 403 it shows the server message in an error dialog. Malformed JSON also
 * ends in an error dialog carrying the parse message.
 */
package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.OrderMoneyBean;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.PreferenceBridge;

class OrderMoneyCallback extends ApiRequest.StringCallback {

    final OrderActivity activity;
    final OrderMoneyBean bean;

    OrderMoneyCallback(OrderActivity activity, OrderMoneyBean orderMoneyBean) {
        this.activity = activity;
        bean = orderMoneyBean;
    }

    @Override
    public void onRawJson(String jsonStr) throws Exception {
        activity.payDialog.dismiss();
        // The dialog is dismissed before the empty check, so an empty reply just closes it without
        // further feedback.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        AppLogger.i("OrderActivity", jsonStr);
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if (200 == obj.optInt("status")) {
                // Saved before payment starts, so PayResultHandler can read it back after Alipay
                // returns.
                PreferenceBridge.putDefault("recharge_money", Long.valueOf(bean.getFanbi()));
                activity.handlePayResponse(obj);
            } else if (403 == obj.optInt("status")) {
                String msg = obj.optString("message");
                activity.showErrorDialog(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.showErrorDialog(e.getMessage());
        }
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        if (volleyError != null) {
            activity.payDialog.dismiss();
        }
    }
}
