/*
 * Handles a failed request by showing a connection error toast and calling resetSubmitButton, the
 * same reset the login response listener makes after every answer.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;

class LoginErrorListener2 implements Response.ErrorListener {

    final RegisterOrMobileLoginActivity activity;

    LoginErrorListener2(RegisterOrMobileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showToast(R.string.connect_error_tip);
        activity.resetSubmitButton();
    }
}
