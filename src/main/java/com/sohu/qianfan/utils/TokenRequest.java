/*
 * ApiRequest whose form parameters carry the given token together with device details, packed as
 * one JSON string.
 */
package com.sohu.qianfan.utils;

import com.android.volley.AuthFailureError;
import com.sohu.qianfan.net.ApiRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import app.runtime.DeviceInfo;

final class TokenRequest extends ApiRequest<String> {

    final String token;

    TokenRequest(int method, Class klazz, String url,ResultCallback listener,String token) {
        super(method, klazz, url, listener);
        this.token = token;
    }

    /**
     * Volley reads these as the form body. Each call rebuilds the map from DeviceInfo, so the
     * values are the ones current at send time.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, Object> data = new HashMap<>();
        data.put("devicetype", 6);
        data.put("deviceid", DeviceInfo.getInstance().getUniqId());
        data.put("token", token);
        data.put("app_version", DeviceInfo.getInstance().getVersionName());
        data.put("os_version", DeviceInfo.getInstance().getOsInfo());
        data.put("channel", 0);
        data.put("product_id", 1);
        // All seven fields go out as one JSON string under the single key data.
        Map<String, String> params = new TreeMap<>();
        params.put("data", new org.json.JSONObject(data).toString());
        return params;
    }
}
