package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * Unfollowing the anchor did not reach the server: the follow state stays and the connection tip shows.
 */
class UnfollowFailure implements Response.ErrorListener {

    final ShowActivity activity;

    UnfollowFailure(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, R.string.connect_error_tip);
    }
}
