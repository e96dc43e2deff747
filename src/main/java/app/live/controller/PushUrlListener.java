/*
 * Callback for a request whose JSON reply may carry pushUrl. A non-empty value is copied into the
 * owning LivePublishManager's liveInfo.userId, while a missing or empty value, or a Volley error,
 * leaves that field unchanged.
 */
package app.live.controller;

import android.text.TextUtils;

import com.android.volley.VolleyError;

import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

class PushUrlListener extends ApiRequest.StringCallback {
    final LivePublishManager outer;

    PushUrlListener(LivePublishManager outer) {
        this.outer = outer;
    }

    @Override
    public void onVolleyError(VolleyError volleyError) {

    }

    @Override
    public void onRawJson(String json) throws JSONException {
        String tmp = new JSONObject(json).optString("pushUrl");
        if (!TextUtils.isEmpty(tmp)) {
            this.outer.liveInfo.userId = tmp;
        }
    }
}
