package com.sohu.qianfan.ui.activity;

import android.content.Intent;

import com.android.volley.Response;
import com.sohu.qianfan.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The passport server's answer to RegisterActivity1's SMS code. Accepted (200): the password step,
 * RegisterActivity2, opens with the captcha cookie (it closes this screen once registered); an
 * expired picture (106) is reloaded; a wrong code (105, 107) shows the message under its field.
 */
class VerifyCodeSuccessListener implements Response.Listener<JSONObject> {

    final RegisterActivity1 activity;

    VerifyCodeSuccessListener(RegisterActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        int status = response.optInt("status");
        String message = response.optString("message");
        switch (status) {
            case 200:
                Intent intent = new Intent(activity, RegisterActivity2.class);
                intent.putExtra("cookie", activity.verifyToken);
                activity.startActivity(intent);
                break;
            case 106:
                activity.isVerifying = true;
                activity.verificImage.performClick();
                // falls through: the message shows under the phone code field
            case 105:
            case 107:
                activity.showTipText(activity.tipPhoneCodeWrong, message);
                break;
            default:
                ToastUtils.show(activity, message);
                break;
        }
        activity.resetCountdown();
    }
}
