/*
 * Handles the reply to a verification-code request on BeanSumActivity. Success creates a
 * ResendCountDown built with 60, disables the code button and posts the countdown to start one
 * second later. Status 170 opens the bind-phone dialog, codes 171 to 175 show the server's
 * message, and any other code or a network error shows a generic failure toast.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class VerifyCodeCallback extends ApiRequest.ResultCallback<String> {

    VerifyCodeCallback(final BeanSumActivity activity) {
        this.activity = activity;
    }

    final BeanSumActivity activity;

    @Override
    public void onSuccess(String nothing) {
        // A fresh countdown replaces any earlier one held in countDown; the older runnable is not
        // removed from the button's queue here.
        activity.countDown = activity.new ResendCountDown(60);
        activity.verifyCodeButton.setEnabled(false);
        activity.verifyCodeButton.postDelayed(activity.countDown, 1000L);
    }

    @Override
    public void onServerError(int status, String msg) {
        switch (status) {
            case 170:
                // 170 is the only status answered with a dialog rather than a toast.
                activity.showBindPhoneDialog();
                break;
            case 171:
                ToastUtils.show(activity.context, msg);
                break;
            case 172:
                ToastUtils.show(activity.context, msg);
                break;
            case 173:
                ToastUtils.show(activity.context, msg);
                break;
            case 174:
                ToastUtils.show(activity.context, msg);
                break;
            case 175:
                ToastUtils.show(activity.context, msg);
                break;
            default:
                ToastUtils.show(activity.context, "验证码获取失败");
        }
    }

    @Override
    public void onVolleyError(VolleyError e) {
        ToastUtils.show(activity.context, "验证码获取失败");
    }
}
