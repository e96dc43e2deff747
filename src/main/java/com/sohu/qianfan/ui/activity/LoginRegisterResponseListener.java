/*
 * Handles the answer to a register-mode submit. Status 200 opens RegisterOrCreateActivity in
 * register mode, passes the captcha request tag as the cookie extra and closes this screen. Error
 * statuses show a tip or a toast, and the submit button is reset after every status.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;

import com.android.volley.Response;
import com.sohu.qianfan.utils.ToastUtils;

class LoginRegisterResponseListener implements Response.Listener<org.json.JSONObject> {

    final RegisterOrMobileLoginActivity activity;

    LoginRegisterResponseListener(RegisterOrMobileLoginActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResponse(org.json.JSONObject response) {
        int status = response.optInt("status");
        String message = response.optString("message");
        switch (status) {
            case 200:
                Intent intent = new Intent(activity.context, RegisterOrCreateActivity.class);
                intent.putExtra("cookie", activity.requestTag);
                intent.putExtra("EXTRA_IS_REGISTER", true);
                // FLAG_ACTIVITY_FORWARD_RESULT passes the next activity's result straight to
                // whoever started this one, which matters because this one finishes right away.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 106:
                // Status 106 refreshes the captcha and then falls through to show the same
                // phone-code tip as 105 and 107.
                activity.sendingCode = true;
                activity.verificationImage.performClick();
            case 105:
            case 107:
                activity.showTipMessage(activity.phoneCodeWrongTip, message);
                break;
            default:
                ToastUtils.showShort(activity.context, message);
                break;
        }
        activity.resetSubmitButton();
    }
}
