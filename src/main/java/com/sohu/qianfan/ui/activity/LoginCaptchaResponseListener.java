/*
 * Interprets the server status for a verification code request. Status 200 starts the 60-second
 * resend countdown. Other statuses show a tip or refresh the captcha, and each of them re-enables
 * get-code so the user can try again.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;
import com.sohu.qianfan.utils.AppLogger;

class LoginCaptchaResponseListener implements Response.Listener<org.json.JSONObject> {

    final RegisterOrMobileLoginActivity activity;

    LoginCaptchaResponseListener(RegisterOrMobileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        int status = response.optInt("status");
        String message = response.optString("message");
        switch (status) {
            case 200:
                AppLogger.e("xx", response.toString());
                // Submit is enabled only after a code was sent.
                activity.submitButton.setEnabled(true);
                // LoginCountdownRunnable decrements before it shows the value, so the first label
                // reads 59.
                activity.countdownSeconds = 60;
                activity.handler.post(activity.gainCodeCountdown);
                break;
            case 102:
                // Setting sendingCode makes CaptchaImageListener focus the code input when the new
                // image arrives. performClick runs the image's click listener.
                activity.sendingCode = true;
                activity.verificationImage.performClick();
                activity.getCodeButton.setEnabled(true);
                break;
            case 103:
                activity.showTipMessage(activity.codeWrongTip, message);
                activity.getCodeButton.setEnabled(true);
                break;
            default:
                activity.showTipMessage(activity.accountWrongTip, message);
                activity.getCodeButton.setEnabled(true);
                break;
        }
    }
}
