/*
 * Confirm handler for the voice warning dialog: it closes the dialog and requests the code again
 * as a voice code for the same phone through sendVCode, so a new VCodeCallback handles that reply.
 */
package com.sohu.qianfan.loginModule.module.login.newlogin;

import com.sohu.qianfan.base.view.ConfirmDialog;

public class VoiceBindConfirmListener implements ConfirmDialog.OnConfirmListener {
    public final ConfirmDialog dialog;
    public final VoiceBindWarnTask task;

    public VoiceBindConfirmListener(VoiceBindWarnTask task,ConfirmDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        PassportBindPhoneActivity.sendVCodeFromListener(task.callback.activity, task.callback.cell, true);
    }
}
