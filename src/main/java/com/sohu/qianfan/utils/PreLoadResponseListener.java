/*
 * Volley success listener for stream resolution. It reads the "url" field from the JSON reply and
 * stores it as the first stream URL when it is not empty.
 */
package com.sohu.qianfan.utils;

import android.text.TextUtils;

import com.sohu.qianfan.bean.PreLoadInfo;

import org.json.JSONException;

final class PreLoadResponseListener
        implements com.android.volley.Response.Listener<String> {
    final PreLoadInfo info;
    final LivePreloader.PreLoadCallback callback;

    PreLoadResponseListener(PreLoadInfo info, LivePreloader.PreLoadCallback callback) {
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(
                    response);
            String playStreamUrl = json.optString(
                    "url");

            if (!TextUtils.isEmpty(playStreamUrl)) {
                info.setFirstStreamUrl(playStreamUrl);
                AppLogger.e("xxx", "pareStream -- start Live activity,playStreamUrl=" + playStreamUrl);
            }
        } catch (JSONException e) {
            // ignore
        }
        // The callback runs even when the body is not JSON or lacks the field; in that case the
        // info keeps the URL the request was sent with.
        callback.onPreLoaded(info);
    }
}
