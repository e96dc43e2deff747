package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * RegisterActivity1's SMS code could not be checked: the user is told and may submit again.
 */
class VerifyCodeErrorListener implements Response.ErrorListener {

    final RegisterActivity1 activity;

    VerifyCodeErrorListener(RegisterActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, R.string.connect_error_tip);
        activity.resetCountdown();
    }
}
