/*
 * Callback for the device-collection request that only logs under the QFPushUtils tag: the body on
 * success, the code and message on server errors, and the Volley error otherwise.
 */
package com.sohu.qianfan.push;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

final class StatusCallback extends ApiRequest.StringCallback {
    @Override
    public void onSuccess(String message) {
        AppLogger.d("QFPushUtils", "status : 200  message : " + message);
    }

    @Override
    public void onServerError(int code, String message) {
        AppLogger.d("QFPushUtils", "status : " + code + "  message : " + message);
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        AppLogger.d("QFPushUtils", "error : " + volleyError);
    }
}
