/*
 * Handles a tap on one duration option of the silence sheet by submitting a type "1" punishment
 * for the dialog's shown user, then closing the sheet.
 */
package com.sohu.qianfan.live.ui.dialog;

import android.text.TextUtils;
import android.view.View;

import app.dialog.SilenceAdminDialog;

class AdminTypeClickListener implements View.OnClickListener {

    final OperateUserDialog dialog;
    final SilenceAdminDialog sheet;

    AdminTypeClickListener(OperateUserDialog dialog, SilenceAdminDialog sheet) {
        this.dialog = dialog;
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        // The tapped option's tag carries the duration; an empty tag submits nothing, but the
        // sheet still closes.
        String times = view.getTag().toString();
        if (!TextUtils.isEmpty(times))
            dialog.submitPunishment(dialog.getUserFeature().getUid(), "1", times);
        sheet.dismiss();
    }

}
