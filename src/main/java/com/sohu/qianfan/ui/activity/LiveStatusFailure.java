package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * Loading the room's live status did not reach the server: nothing changes and the connection tip shows.
 */
class LiveStatusFailure implements Response.ErrorListener {

    final ShowActivity activity;

    LiveStatusFailure(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, R.string.connect_error_tip);
    }
}
