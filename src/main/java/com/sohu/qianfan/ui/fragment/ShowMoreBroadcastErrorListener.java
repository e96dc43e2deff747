package com.sohu.qianfan.ui.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * The broadcast did not reach the server: the send button comes back and the connection tip shows.
 */
class ShowMoreBroadcastErrorListener implements Response.ErrorListener {

    final ShowMoreLayout layout;

    ShowMoreBroadcastErrorListener(ShowMoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        layout.sendButton.setEnabled(true);
        ToastUtils.show(layout.activity, R.string.connect_error_tip);
    }
}
