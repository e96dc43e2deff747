package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.sohu.qianfan.utils.CookieUtils;

class RegisterResponseListener implements Response.Listener<org.json.g_2> {

    final RegisterOrCreateActivity activity;

    RegisterResponseListener(RegisterOrCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.g_2 response) {
        int status = response.n("status");
        String message = response.r("message");
        switch (status) {
            // Only status 200 counts as success. Cookies are saved before the uid is handed back
            // as the result.
            case 200:
                CookieUtils.saveCookies(response.o("Cookie"));
                Intent data = new Intent();
                data.putExtra("uid", response.r("userId"));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                break;
            default:
                activity.showToast(message);
                break;
        }
        // Runs for every status, so the request state is cleared even after finish().
        activity.onRequestFinished();
    }
}
