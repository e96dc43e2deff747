/*
 * Handles a create-account answer keyed by "code". Code 0 saves the returned cookies, returns the
 * uid with RESULT_OK and closes the screen. Any other code toasts the server's message.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.sohu.qianfan.utils.CookieUtils;
import com.sohu.qianfan.utils.ToastUtils;

class RegisterCreateResponseListener implements Response.Listener<org.json.JSONObject> {

    final RegisterOrCreateActivity activity;

    RegisterCreateResponseListener(RegisterOrCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        int code = response.optInt("code");
        String message = response.optString("msg");
        String uid = response.optString("uid");

        switch (code) {
            case 0:
                CookieUtils.saveCookies(response.optJSONArray("Cookie"));
                Intent data = new Intent();
                data.putExtra("uid", uid);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                break;
            default:
                ToastUtils.showShort(activity.context, message);
                break;
        }
        // Runs after finish() as well. finish only schedules the close, so the activity's members
        // can still be used here.
        activity.onRequestFinished();
    }
}
