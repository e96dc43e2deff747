/*
 * Handles the reply to a code request made by sendVCode, keeping the activity, the voice flag and
 * the phone for follow-up steps. On success it starts the countdown, sets codeSent so binding can
 * be submitted, and shows the SMS or voice success message. Any unsuccessful status resets the
 * countdown. Four statuses then get follow-ups: two reopen the image-code row, one offers a voice
 * code, and one shows a send-limit message.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import com.sohu.passport.common.HttpCallBack;
import com.sohu.passport.core.beans.DefaultData;
import com.sohu.qianfan.R;

import app.util.LoginLogger;
import app.util.ToastUtils;

import util.MainThread;

public class VCodeCallback implements HttpCallBack<DefaultData> {
    public final PassportBindPhoneActivity activity;
    public final boolean voice;
    public final String cell;

    public VCodeCallback(PassportBindPhoneActivity activity, boolean voice, String cell) {
        this.activity = activity;
        this.voice = voice;
        this.cell = cell;
    }

    @Override
    public void onSuccess(final DefaultData data) {
        if (data.isSuccessful()) {
            MainThread.runAndWait(new CountdownStarter(this));
            PassportBindPhoneActivity.setCodeSent(activity, true);
            if (voice) {
                ToastUtils.showToastRes(R.string.voicecode_send_success);
            } else {
                ToastUtils.showToastRes(R.string.smscode_send_success);
            }
        } else {
            MainThread.runAndWait(new CountdownResetter(this));
            switch (data.getStatus()) {
                case 40105:
                case 40108:
                    MainThread.runAndWait(new ResendCodeTask(this));
                    break;
                case 40109:
                    MainThread.runAndWait(new VoiceBindWarnTask(this));
                    break;
                case 40201:
                    ToastUtils.showToastRes(R.string.code_send_count_limit);
                    break;
            }
        }
        // Every reply that arrives is logged with its mode and the SDK's suggestion text.
        LoginLogger.log(String.format("#绑定手机->获取%s验证码:%s",
                voice ? "语音" : "短信",
                PassportBindPhoneActivity.getPassportSDK(activity).getSuggestTextByStatus(PassportBindPhoneActivity.getActivityForSmsLog(activity), data.getStatus())));
    }

    /**
     * A network failure only shows a message; the countdown is left as it was.
     */
    @Override
    public void onFailure(Exception e) {
        ToastUtils.showToastRes(R.string.connect_error_tip);
    }
}
