/*
 * Handles the JSON reply to a password login. It resets the login button, then branches on status.
 * 200 saves the cookies and reports the user id. 103 briefly shows the captcha warning. 102
 * reloads the captcha and marks its input for focus. 105 and any other status show the message and
 * count a failed attempt.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

import com.android.volley.Response;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.CookieUtils;

import org.json.JSONObject;

class LoginResponseListener implements Response.Listener<JSONObject> {

    final LoginActivity activity;

    LoginResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.resetLoginButton();
        int status = response.optInt("status");
        String message = response.optString("message");
        // the response carries the session cookie, so only status and message are logged
        AppLogger.e("xx", "status = " + status + ", message = " + message);
        switch (status) {
            case 200:
                CookieUtils.saveCookies(response.optJSONArray("Cookie"));
                activity.onLoginResult(response.optString("userId"), "user|signin", "0");
                break;
            case 103:
                activity.captchaWarning.setText(message);
                activity.showTemporarily(activity.captchaWarning);
                break;
            case 105:
                activity.showWarningText(activity.passwordWarning, message);
                activity.loginRequestCode++;
                // Example: with the count already at 2, one more failure makes 3, so a hidden
                // captcha row is shown and performClick on the image triggers its first load. Once
                // the row is visible, later failures skip this.
                if (activity.loginRequestCode >= 3
                        && activity.captchaLayout.getVisibility() == View.GONE) {
                    activity.captchaLayout.setVisibility(View.VISIBLE);
                    activity.captchaImage.performClick();
                }
                break;
            case 102:
                // Set before the reload so that LoginCaptchaCallback moves focus to the code input
                // when the new image arrives.
                activity.focusCodeInput = true;
                activity.captchaImage.performClick();
                break;
            default:
                activity.showToast(message);
                activity.loginRequestCode++;
                if (activity.loginRequestCode >= 3
                        && activity.captchaLayout.getVisibility() == View.GONE) {
                    activity.captchaLayout.setVisibility(View.VISIBLE);
                    activity.captchaImage.performClick();
                }
                break;
        }
    }
}
