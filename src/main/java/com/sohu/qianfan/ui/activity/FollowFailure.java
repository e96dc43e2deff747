package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * Following the anchor did not reach the server: the follow state stays and the connection tip shows.
 */
class FollowFailure implements Response.ErrorListener {

    final ShowActivity activity;

    FollowFailure(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, R.string.connect_error_tip);
    }
}
