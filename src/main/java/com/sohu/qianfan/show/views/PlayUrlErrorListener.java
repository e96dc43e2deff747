package com.sohu.qianfan.show.views;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * A failed play-address request shows the connect-service error, as a bad reply does.
 */
class PlayUrlErrorListener implements Response.ErrorListener {
    final SohuPlaySurfaceView view;

    PlayUrlErrorListener(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (view.activity != null) {
            ToastUtils.showResShort(view.activity, R.string.error_connect_service);
        }
    }
}
