package com.sohu.qianfan.ui.activity;

import android.view.View;

import com.android.volley.Response;
import com.sohu.qianfan.utils.AppLogger;
import com.sohu.qianfan.utils.CookieUtils;

import org.json.g_2;

class LoginResponseListener implements Response.Listener<g_2> {

    final LoginActivity activity;

    LoginResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(g_2 response) {
        activity.resetLoginButton();
        int status = response.n("status");
        String message = response.r("message");
        // the response carries the session cookie, so only status and message are logged
        AppLogger.e("xx", "status = " + status + ", message = " + message);
        switch (status) {
            case 200:
                CookieUtils.saveCookies(response.o("Cookie"));
                activity.onLoginResult(response.r("userId"), "user|signin", "0");
                break;
            case 103:
                activity.codeWarnText.setText(message);
                activity.showTemporarily(activity.codeWarnText);
                break;
            case 105:
                activity.showWarningText(activity.pwdWarnText, message);
                activity.loginRequestCode++;
                if (activity.loginRequestCode >= 3
                        && activity.verificationLayout.getVisibility() == View.GONE) {
                    activity.verificationLayout.setVisibility(View.VISIBLE);
                    activity.verificationImage.performClick();
                }
                break;
            case 102:
                activity.focusCodeInput = true;
                activity.verificationImage.performClick();
                break;
            default:
                activity.showToast(message);
                activity.loginRequestCode++;
                if (activity.loginRequestCode >= 3
                        && activity.verificationLayout.getVisibility() == View.GONE) {
                    activity.verificationLayout.setVisibility(View.VISIBLE);
                    activity.verificationImage.performClick();
                }
                break;
        }
    }
}
