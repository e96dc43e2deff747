/*
 * Handles a network failure while sending the SMS code. It cancels the countdown, re-enables the
 * get-code button, restores its label and shows a connection error toast.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;

class LoginSmsErrorListener implements Response.ErrorListener {

    final RegisterOrMobileLoginActivity activity;

    LoginSmsErrorListener(RegisterOrMobileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.getCodeButton.setEnabled(true);
        // Without this, a queued countdown tick could disable the button again.
        activity.handler.removeCallbacks(activity.gainCodeCountdown);
        activity.getCodeButton.setText(R.string.login_gant_code);
        activity.showToast(R.string.connect_error_tip);
    }
}
