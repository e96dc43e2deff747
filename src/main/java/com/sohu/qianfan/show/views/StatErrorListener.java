package com.sohu.qianfan.show.views;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.log.qf.Logger;

/**
 * The play stats were not taken; the stall count is kept for the next report.
 */
class StatErrorListener implements Response.ErrorListener {
    final SohuPlaySurfaceView view;

    StatErrorListener(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e(SohuPlaySurfaceView.TAG, "play stats failed: " + error);
    }
}
