/*
 * Volley success callback for the play-count report: it only logs the server's reply under the
 * play view's tag and changes no state.
 */
package com.sohu.qianfan.show.views;

import com.android.volley.Response;

import app.log.qf.Logger;

/**
 * The server took the play count.
 */
class PlayCountSuccessListener implements Response.Listener<String> {
    final SohuPlaySurfaceView view;

    PlayCountSuccessListener(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onResponse(String response) {
        Logger.d(SohuPlaySurfaceView.TAG, "play count reported: " + response);
    }
}
