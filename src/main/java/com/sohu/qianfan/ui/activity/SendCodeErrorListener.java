package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.utils.ToastUtils;

/**
 * Sending the SMS code did not reach the server: the countdown stops and the code can be asked again.
 */
class SendCodeErrorListener implements Response.ErrorListener {

    final RegisterActivity1 activity;

    SendCodeErrorListener(RegisterActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.getCodeButton.setEnabled(true);
        activity.handler.removeCallbacks(activity.countdownRunnable);
        activity.getCodeButton.setText(R.string.login_gant_code);
        ToastUtils.show(activity, R.string.connect_error_tip);
    }
}
