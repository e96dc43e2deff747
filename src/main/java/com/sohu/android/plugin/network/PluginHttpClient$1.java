package com.sohu.android.plugin.network;

import java.io.IOException;

import ji.ay_2;
import ji.k_2;
import ji.l_2;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Completion handler for the update request. Both callbacks run directly on whichever thread
 * delivers the result.
 */
class PluginHttpClient$1 implements l_2 {
    final PluginHttpClient client;
    final BaseHttpClient.HttpErrorCallBack errorCallBack;
    final BaseHttpClient.HttpSuccessCallBack successCallBack;

    PluginHttpClient$1(PluginHttpClient client, BaseHttpClient.HttpErrorCallBack errorCallBack,
            BaseHttpClient.HttpSuccessCallBack successCallBack) {
        this.client = client;
        this.errorCallBack = errorCallBack;
        this.successCallBack = successCallBack;
    }

    @Override
    public void onFailure(k_2 call, IOException e) {
        if (this.errorCallBack != null) {
            this.errorCallBack.onException(call.a().a().a(), e);
        }
    }

    @Override
    public void onResponse(k_2 call, ay_2 response) throws IOException {
        if (this.successCallBack != null) {
            try {
                JSONArray arr = new JSONArray(response.h().g());
                this.successCallBack.onResponse(call.a().a().a(), PluginHttpClient.PluginUpdateInfo.getPluginUpdateInfoArray(arr));
            } catch (JSONException e) {
                if (this.errorCallBack != null) {
                    this.errorCallBack.onException(call.a().a().a(), e);
                }
            }
        }
    }
}
