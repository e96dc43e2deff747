package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.sohu.qianfan.utils.CookieUtils;

import org.json.JSONObject;

/**
 * The passport server's answer to RegisterActivity2's sign-up. Registered (200): the session
 * cookies are kept and the new user is signed in (a new user, "user|reg"); a refusal shows its
 * message.
 */
class RegisterSuccessCallback implements Response.Listener<JSONObject> {

    final RegisterActivity2 activity;

    RegisterSuccessCallback(RegisterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        int status = response.optInt("status");
        String message = response.optString("message");
        activity.resetButtonState();
        if (status == 200) {
            CookieUtils.saveCookies(response.optJSONArray("Cookie"));
            activity.handleLoginResult(response.optString("userId"), "user|reg", "1");
        } else {
            activity.showMessage(message);
        }
    }
}
