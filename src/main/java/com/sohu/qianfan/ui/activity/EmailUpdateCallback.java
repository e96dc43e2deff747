/*
 * Handles the result of the email-change request. On success it returns the email captured when
 * the request was built, under "emailResult" with RESULT_OK, and closes the screen. Server and
 * network errors both show the same failure message and keep the screen open.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;

class EmailUpdateCallback extends ApiRequest.ResultCallback<String> {

    EmailUpdateCallback(final UpdateEmailActivity activity, final String email) {
        this.activity = activity;
        this.email = email;
    }

    final UpdateEmailActivity activity;

    final String email;

    @Override
    public void onSuccess(String emailValue) {
        Intent data = new Intent();
        // The server's returned value is ignored; the caller receives the email passed to the
        // constructor.
        data.putExtra("emailResult", email);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onServerError(int errorStates, String msg) {
        activity.showError("修改邮箱失败");
    }

    @Override
    public void onVolleyError(VolleyError e) {
        activity.showError("修改邮箱失败");
    }
}
