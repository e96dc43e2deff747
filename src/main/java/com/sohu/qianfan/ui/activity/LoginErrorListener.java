/*
 * Volley error listener for the login request. It resets the login button first so another attempt
 * is possible, then toasts the connection-error text.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sohu.qianfan.R;

class LoginErrorListener implements Response.ErrorListener {

    final LoginActivity activity;

    LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.resetLoginButton();
        activity.showToast(activity.getString(R.string.connect_error_tip));
    }
}
