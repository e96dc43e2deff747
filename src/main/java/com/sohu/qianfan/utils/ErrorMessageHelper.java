/*
 * Turns a Volley request failure into a message for the user. Timeouts and connection failures map
 * to fixed string resources. Server and auth failures go to extractErrorMessage, which reads the
 * response status and, for some codes, pulls an error text out of a JSON body. Anything else, null
 * included, falls back to the generic connection tip.
 */
package com.sohu.qianfan.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sohu.qianfan.R;

import java.lang.reflect.Type;
import java.util.Map;

public class ErrorMessageHelper {

    /**
     * 根据错误类型获取错误消息
     */
    public static String getErrorMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.timeout);
        } else if (isNetworkError(error)) {
            return context.getResources().getString(R.string.connect_error_tip);
        } else if (isServerError(error)) {
            return extractErrorMessage(error, context);
        }
        return context.getResources().getString(R.string.connect_error_tip);
    }

    private static boolean isNetworkError(Object error){
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerError(Object error){
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * 从服务器错误信息中获取错误内容
     */
    private static String extractErrorMessage(Object error,Context context) {
        // The cast holds because only ServerError or AuthFailureError reach here, and both extend
        // VolleyError.
        VolleyError volleyError = (VolleyError) error;
        String tipMessage;
        NetworkResponse networkResponse = volleyError.networkResponse;

        if (networkResponse != null) {
            // Only these three codes have their body read: a 422 with body {"error":"bad input"}
            // yields bad input, while a 500 yields the connection tip.
            switch (networkResponse.statusCode) {
                case 401:
                case 404:
                case 422:
                    try {
                        Gson gson = new Gson();
                        Map<String, String> errorMap = null;
                        // Decoded with the platform default charset; a null data array throws here
                        // and is handled by the catch below.
                        String dataStr = new String(networkResponse.data);
                        Type type = new StringMapTypeToken().getType();
                        errorMap = gson.fromJson(dataStr, type);
                        if (errorMap != null && errorMap.containsKey("error")) {
                            tipMessage = errorMap.get("error");
                        } else {
                            tipMessage = volleyError.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        tipMessage = volleyError.getMessage();
                    }
                    break;
                default:
                    tipMessage = context.getResources().getString(R.string.connect_error_tip);
            }
        } else {
            // Without a response there is no status or body to read.
            tipMessage = context.getResources().getString(R.string.connect_error_tip);
        }
        return tipMessage;
    }
}
