/*
 * Stores the response's "message" value as the chat level table when "status" is 200. Other
 * statuses are ignored, and parse errors are only printed.
 */
package com.sohu.qianfan.utils;

import com.sohu.qianfan.net.ApiRequest;

final class ChatSizeConfigResponseHandler extends ApiRequest.StringCallback {

    @Override
    public void onSuccess(String s) {
        try {
            org.json.JSONObject obj = new org.json.JSONObject(s);
            if (obj.optInt("status") == 200) {
                ChatSizeConfig.saveLevelConfig(obj.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
