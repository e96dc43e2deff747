/*
 * Pulls the client IP out of a text response that wraps a JSON object, and stores it through
 * LivePrefs.
 */
package com.sohu.qianfan.service;

import android.text.TextUtils;

import app.live.LivePrefs;

import org.json.JSONObject;

import com.sohu.qianfan.net.ApiRequest;

class ClientIpCallback extends ApiRequest.StringCallback {

    final NetRequestForInitService service;

    ClientIpCallback(NetRequestForInitService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(String data) throws Exception {
        if(!TextUtils.isEmpty(data)) {
            int head = data.indexOf("{");
            int end = data.indexOf("}");
            // The object runs from the first '{' to the first '}', so a body like x({"cip":"v"});
            // yields {"cip":"v"}.
            if(head >= 0 && end >= 0){
                String json = data.substring(head, end + 1);
                JSONObject jsonObject = new JSONObject(json);
                // A missing cip key still stores the optString default.
                String ip = jsonObject.optString("cip");
                LivePrefs.setUserIp(ip);
            }
        }
    }
}
