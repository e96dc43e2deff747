/*
 * Handles the box-price response. A status 200 body has its message field parsed with the dialog's
 * Gson into priceList and shown through updatePrices. Any other status, a JSON error or a network
 * error shows a connection-failure toast.
 */
package com.sohu.qianfan.live.module.digger;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PriceListCallback extends ApiRequest.StringCallback {

    final DiggerDialog dialog;

    PriceListCallback(DiggerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRawJson(String resultJson) {
        // An empty body returns without a toast, leaving every button disabled.
        if (TextUtils.isEmpty(resultJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            int code = jsonObject.optInt("status");
            if (200 == code) {
                String msg = jsonObject.optString("message");
                // The message string itself holds the JSON list, and the token subclass supplies
                // its generic type.
                dialog.priceList = dialog.gson.fromJson(msg, new DigBoxPriceListToken(this).getType());
                dialog.updatePrices(dialog.priceList);
            } else {
                ToastUtils.showShort(dialog.context, "连接服务失败");
            }
        } catch (JSONException e) {
           e.printStackTrace();
            ToastUtils.showShort(dialog.context, "连接服务失败");
        }
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        ToastUtils.showShort(dialog.context, "连接服务失败");
    }
}
