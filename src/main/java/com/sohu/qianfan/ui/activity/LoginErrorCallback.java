package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.log.qf.Logger;

/**
 * The user info after registering could not be had; the sign-in stands, the info is read again
 * when a screen next asks for it. The failure is logged.
 */
class LoginErrorCallback implements Response.ErrorListener {

    final RegisterActivity2 activity;

    LoginErrorCallback(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.d("RegisterActivity2", "user info failed: " + error);
    }
}
