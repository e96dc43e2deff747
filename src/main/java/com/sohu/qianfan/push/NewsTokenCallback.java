/*
 * Callback for the push-token upload that only writes debug logs under the QFPushUtils tag: the
 * body on success, the code and message on server errors, and the Volley error otherwise.
 */
package com.sohu.qianfan.push;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.AppLogger;

final class NewsTokenCallback extends ApiRequest.StringCallback {
    @Override
    public void onSuccess(String s) {
        AppLogger.d("QFPushUtils", "updateNewsToken : 200: " + s);
    }

    @Override
    public void onServerError(int code, String message) {
        AppLogger.d("QFPushUtils", "updateNewsToken : " + code + ": " + message);
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {
        AppLogger.d("QFPushUtils", "error : " + volleyError);
    }
}
