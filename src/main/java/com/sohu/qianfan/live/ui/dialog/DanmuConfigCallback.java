/*
 * Copies the danmuL, danmuH and broadcast values from a JSON response into LiveShowMoreDialog
 * fields, then calls applyConfig so the dialog uses them.
 */
package com.sohu.qianfan.live.ui.dialog;

import com.sohu.qianfan.net.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

class DanmuConfigCallback extends ApiRequest.ResultCallback<String> {
    final LiveShowMoreDialog dialog;

    DanmuConfigCallback(LiveShowMoreDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        // optInt yields 0 for a missing or non-numeric key instead of throwing.
        dialog.danmuLow = json.optInt("danmuL");
        dialog.danmuHigh = json.optInt("danmuH");
        dialog.broadcastPrice = json.optInt("broadcast");
        dialog.applyConfig();
    }
}
