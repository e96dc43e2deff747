package com.sohu.qianfan.show.views;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.log.qf.Logger;

/**
 * The viewing heartbeat did not reach the server; the next one is sent as usual.
 */
class ViewerErrorListener implements Response.ErrorListener {
    final SohuPlaySurfaceView view;

    ViewerErrorListener(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e(SohuPlaySurfaceView.TAG, "viewer heartbeat failed: " + error);
    }
}
