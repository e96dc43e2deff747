package com.sohu.qianfan.show.views;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.log.qf.Logger;

/**
 * The player log did not reach the log server; the copy on the clipboard stays.
 */
class LogErrorListener implements Response.ErrorListener {
    final SohuPlaySurfaceView view;

    LogErrorListener(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e(SohuPlaySurfaceView.TAG, "player log failed: " + error);
    }
}
