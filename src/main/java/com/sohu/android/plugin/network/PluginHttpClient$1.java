/*
 * Handles the okhttp reply for a plugin update query. A failed call goes to errorCallBack. A
 * response body parsed as a JSON array goes to successCallBack as PluginUpdateInfo[]. Both run on
 * okhttp's callback threads, not through a Handler.
 */
package com.sohu.android.plugin.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

class PluginHttpClient$1 implements Callback {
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
    public void onFailure(Call call, IOException e) {
        if (this.errorCallBack != null) {
            this.errorCallBack.onException(call.request().url().url(), e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // With no success callback the body is never read.
        if (this.successCallBack != null) {
            try {
                JSONArray arr = new JSONArray(response.body().string());
                // Parsing throws JSONException for a body that is not an array or for an entry
                // missing a required field. That error goes to errorCallBack if set and is
                // otherwise dropped. IOException from reading the body propagates to okhttp.
                this.successCallBack.onResponse(call.request().url().url(), PluginHttpClient.PluginUpdateInfo.getPluginUpdateInfoArray(arr));
            } catch (JSONException e) {
                if (this.errorCallBack != null) {
                    this.errorCallBack.onException(call.request().url().url(), e);
                }
            }
        }
    }
}
