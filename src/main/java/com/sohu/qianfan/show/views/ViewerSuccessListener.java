/*
 * Volley success callback for the viewing heartbeat: it only logs the server's reply under the
 * play view's tag and changes no state.
 */
package com.sohu.qianfan.show.views;

import com.android.volley.Response;

import app.log.qf.Logger;

/**
 * The server took the viewing heartbeat.
 */
class ViewerSuccessListener implements Response.Listener<String> {
    final SohuPlaySurfaceView view;

    ViewerSuccessListener(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onResponse(String response) {
        Logger.d(SohuPlaySurfaceView.TAG, "viewer heartbeat reported: " + response);
    }
}
