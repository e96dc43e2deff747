/*
 * Stores the "sun" field of the balance reply in the shared SunGiftManager.sunCount and redraws
 * the count view; a server error is shown as a toast with the server's message.
 */
package com.sohu.qianfan.utils;

import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

class SunCountCallback extends ApiRequest.ResultCallback<String> {
    final SunGiftManager manager;

    SunCountCallback(SunGiftManager sunGiftManager) {
        manager=sunGiftManager;
    }

    @Override
    public void onSuccess(String response) throws JSONException {

        JSONObject js = new JSONObject(response);
        // optInt yields 0 when the field is missing, which hides the count view.
        SunGiftManager.sunCount = js.optInt("sun");

        manager.updateCountView();
    }

    @Override
    public void onServerError(int code, String message) throws Exception {
        ToastUtils.showShort(manager.context, message);
    }
}
