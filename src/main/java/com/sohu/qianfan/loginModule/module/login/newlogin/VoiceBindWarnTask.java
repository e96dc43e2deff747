/*
 * Runnable that VCodeCallback runs for one unsuccessful status. It shows a confirm dialog with the
 * voice-bind warning, and confirming asks for a voice code for the same phone through
 * VoiceBindConfirmListener.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import com.sohu.qianfan.R;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class VoiceBindWarnTask implements Runnable {
    public final VCodeCallback callback;

    public VoiceBindWarnTask(VCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        final ConfirmDialog dialog = new ConfirmDialog(PassportBindPhoneActivity.getActivityForVoiceWarn(callback.activity), R.string.voice_bind_warn, R.string.sure);
        dialog.setOnConfirmListener(new VoiceBindConfirmListener(this, dialog));
        dialog.show();
    }
}
