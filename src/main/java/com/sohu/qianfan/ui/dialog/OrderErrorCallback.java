package com.sohu.qianfan.ui.dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * A booking that did not reach the server: only the connection tip is shown.
 */
class OrderErrorCallback implements Response.ErrorListener {

    final RepertoireShowLayout layout;

    OrderErrorCallback(RepertoireShowLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(layout.context, R.string.connect_error_tip);
    }
}
