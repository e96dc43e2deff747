/*
 * Handles a register answer keyed by "status" and "message", unlike the "code" and "msg" used by
 * RegisterCreateResponseListener. Status 200 saves cookies, returns userId as the uid extra with
 * RESULT_OK, and finishes. Other statuses show the message through the activity's showToast.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.sohu.qianfan.utils.CookieUtils;

class RegisterResponseListener implements Response.Listener<org.json.JSONObject> {

    final RegisterOrCreateActivity activity;

    RegisterResponseListener(RegisterOrCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        int status = response.optInt("status");
        String message = response.optString("message");
        switch (status) {
            case 200:
                CookieUtils.saveCookies(response.optJSONArray("Cookie"));
                Intent data = new Intent();
                data.putExtra("uid", response.optString("userId"));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                break;
            default:
                activity.showToast(message);
                break;
        }
        // Called after both outcomes.
        activity.onRequestFinished();
    }
}
