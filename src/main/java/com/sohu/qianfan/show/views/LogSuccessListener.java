package com.sohu.qianfan.show.views;

import com.android.volley.Response;

import org.json.JSONObject;

import app.log.qf.Logger;

/**
 * The log server took the player log that copyPlayerLog put on the clipboard.
 */
class LogSuccessListener implements Response.Listener<JSONObject> {
    final SohuPlaySurfaceView view;

    LogSuccessListener(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.d(SohuPlaySurfaceView.TAG, "player log saved: " + response);
    }
}
