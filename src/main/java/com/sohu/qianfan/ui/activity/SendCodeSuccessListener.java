package com.sohu.qianfan.ui.activity;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The passport server's answer to sending the SMS code of RegisterActivity1. Sent (200): the
 * 60-second countdown runs on the get-code button; a wrong picture code (102) loads a new picture;
 * other refusals show their message.
 */
class SendCodeSuccessListener implements Response.Listener<JSONObject> {

    final RegisterActivity1 activity;

    SendCodeSuccessListener(RegisterActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        int status = response.optInt("status");
        String message = response.optString("message");
        switch (status) {
            case 200:
                activity.registerButton.setEnabled(true);
                activity.countdownSeconds = 60;
                activity.handler.post(activity.countdownRunnable);
                break;
            case 102:
                activity.isVerifying = true;
                activity.verificImage.performClick();
                activity.getCodeButton.setEnabled(true);
                break;
            case 103:
                activity.showTipText(activity.tipCodeWrong, message);
                activity.getCodeButton.setEnabled(true);
                break;
            default:
                activity.showTipText(activity.tipAccountWrong, message);
                activity.getCodeButton.setEnabled(true);
                break;
        }
    }
}
