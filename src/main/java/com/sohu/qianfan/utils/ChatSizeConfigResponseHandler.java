package com.sohu.qianfan.utils;

import com.sohu.qianfan.net.ApiRequest;

final class ChatSizeConfigResponseHandler extends ApiRequest.StringCallback {

    @Override
    public void onSuccess(String s) {
        // A parse failure is printed, and the previously stored config stays in place.
        try {
            org.json.g_2 obj = new org.json.g_2(s);
            if (obj.n("status") == 200) {
                ChatSizeConfig.saveLevelConfig(obj.r("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
