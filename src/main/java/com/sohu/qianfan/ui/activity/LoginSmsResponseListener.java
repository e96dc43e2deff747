/*
 * Handles the answer to sending an SMS code for mobile login. It records whether the account still
 * needs a password. On code 0 it starts the 60-second countdown and keeps the phone and picture
 * code that were sent, so the later login submit can use them.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.sohu.qianfan.utils.AppLogger;

class LoginSmsResponseListener implements Response.Listener<org.json.JSONObject> {

    final RegisterOrMobileLoginActivity activity;

    final String phone;

    final String pictureCode;

    LoginSmsResponseListener(RegisterOrMobileLoginActivity activity, String phone, String pictureCode) {
        this.activity = activity;
        this.phone = phone;
        this.pictureCode = pictureCode;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        AppLogger.e("xx", response.toString());
        int code = response.optInt("code");
        // setPw defaults to -1 when missing, so needPassword is true only for an explicit 0. It is
        // updated on every response, failures included.
        activity.needPassword = response.optInt("setPw", -1) == 0;
        String message = response.optString("msg");
        switch (code) {
            case 0:
                AppLogger.e("xx", response.toString());
                activity.submitButton.setEnabled(true);
                activity.countdownSeconds = 60;
                activity.handler.post(activity.gainCodeCountdown);
                // These are saved only on success, so a failed send keeps the earlier phone and
                // captcha.
                activity.mobileNumber = phone;
                activity.pictureCaptcha = pictureCode;
                break;
            case 106:
                activity.sendingCode = true;
                // Refreshes the captcha, and sendingCode makes the new image's input take focus.
                activity.verificationImage.performClick();
                activity.getCodeButton.setEnabled(true);
                activity.showTipMessage(activity.codeWrongTip, message);
                break;
            default:
                activity.showTipMessage(activity.accountWrongTip, message);
                activity.getCodeButton.setEnabled(true);
                break;
        }
    }
}
