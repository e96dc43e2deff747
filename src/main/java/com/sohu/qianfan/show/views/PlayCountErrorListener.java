package com.sohu.qianfan.show.views;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.log.qf.Logger;

/**
 * The play count did not reach the server; the next one is sent as usual.
 */
class PlayCountErrorListener implements Response.ErrorListener {
    final SohuPlaySurfaceView view;

    PlayCountErrorListener(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e(SohuPlaySurfaceView.TAG, "play count failed: " + error);
    }
}
