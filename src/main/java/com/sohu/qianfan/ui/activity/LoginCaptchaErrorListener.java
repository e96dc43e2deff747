/*
 * Handles a network failure of a code request. It stops the pending countdown, re-enables the
 * get-code button, restores its label and shows a connection error toast.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;

class LoginCaptchaErrorListener implements Response.ErrorListener {

    final RegisterOrMobileLoginActivity activity;

    LoginCaptchaErrorListener(RegisterOrMobileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.getCodeButton.setEnabled(true);
        // Removing the callback stops a queued countdown tick from disabling the button again
        // later.
        activity.handler.removeCallbacks(activity.gainCodeCountdown);
        activity.getCodeButton.setText(R.string.login_gant_code);
        activity.showToast(R.string.connect_error_tip);
    }
}
