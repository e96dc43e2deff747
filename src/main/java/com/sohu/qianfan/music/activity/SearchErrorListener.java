package com.sohu.qianfan.music.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * A failed search leaves the list as it was and says so.
 */
class SearchErrorListener implements Response.ErrorListener {
    final MusicSearchActivity activity;

    SearchErrorListener(MusicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, R.string.live_network_error);
    }
}
