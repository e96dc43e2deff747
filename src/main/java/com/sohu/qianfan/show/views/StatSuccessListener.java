package com.sohu.qianfan.show.views;

import com.android.volley.Response;

import app.log.qf.Logger;

/**
 * The play stats were taken: the stalls they counted start over for the next report.
 */
class StatSuccessListener implements Response.Listener<String> {
    final SohuPlaySurfaceView view;

    StatSuccessListener(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onResponse(String response) {
        view.bufferCount = 0;
        Logger.d(SohuPlaySurfaceView.TAG, "play stats reported");
    }
}
