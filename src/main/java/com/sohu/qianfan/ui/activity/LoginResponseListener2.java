/*
 * Handles the answer to the mobile login submit. On code 0, when needPassword is set, the caller's
 * parameters go on to RegisterOrCreateActivity. Otherwise the cookies are saved and the uid is
 * returned as the result, and the screen finishes in both branches. Other codes show toasts, and
 * resetSubmitButton runs last in every case.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.sohu.qianfan.utils.CookieUtils;
import com.sohu.qianfan.utils.ToastUtils;

import java.util.TreeMap;

class LoginResponseListener2 implements Response.Listener<org.json.JSONObject> {

    final RegisterOrMobileLoginActivity activity;

    /**
     * Parameters sent with the login. On the no-password path the same map is extended and passed
     * on.
     */
    final TreeMap params;

    LoginResponseListener2(RegisterOrMobileLoginActivity activity, TreeMap params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        int code = response.optInt("code");
        String message = response.optString("msg");
        String uid = response.optString("uid");
        switch (code) {
            case 0:
                if (activity.needPassword) {
                    // 该帐号未设置密码
                    params.put("uid", uid);
                    // pictureCaptcha is the value LoginSmsResponseListener stored when the code
                    // was sent successfully.
                    params.put("pictureCaptcha", activity.pictureCaptcha);
                    params.put("gid", activity.captchaGid);

                    Intent intent = new Intent(activity.context, RegisterOrCreateActivity.class);
                    // TreeMap is Serializable, so the map travels as a Serializable extra.
                    intent.putExtra("EXTRA_SMS_LOGIN_PARAMS", params);
                    intent.putExtra("EXTRA_IS_REGISTER", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    activity.startActivity(intent);
                } else {
                    // 已设置密码
                    CookieUtils.saveCookies(response.optJSONArray("Cookie"));
                    Intent data = new Intent();
                    data.putExtra("uid", uid);
                    // On this path isNew is always the string "0".
                    data.putExtra("isNew", "0");
                    activity.setResult(Activity.RESULT_OK, data);
                }
                // Finishing hands back either this result or the one forwarded from
                // RegisterOrCreateActivity through FLAG_ACTIVITY_FORWARD_RESULT.
                activity.finish();
                break;
            case 106:
                activity.sendingCode = true;
                activity.verificationImage.performClick();
                // Because of the fall-through, code 106 shows two toasts: first the server
                // message, then the fixed phone-code error text.
                ToastUtils.showShort(activity.context, message);
                // 没有break，向下继续执行
            case 103:
            case 109:
                ToastUtils.showShort(activity.context, "手机验证码错误");
                break;
            default:
                ToastUtils.showShort(activity.context, message);
                break;
        }
        activity.resetSubmitButton();
    }
}
