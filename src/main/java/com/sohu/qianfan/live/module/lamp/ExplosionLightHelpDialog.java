/*
 * Wraps a help dialog that is built on the first show from the burst-light help layout, is
 * cancelable, and is reused afterwards; hide dismisses it only when it exists and is on screen.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.base.BaseAutoCloseDialog;

public class ExplosionLightHelpDialog {
    private BaseAutoCloseDialog dialog;
    private Context context;
    private final boolean cancelable = true;

    public ExplosionLightHelpDialog(Context context) {
        this.context = context;
    }

    public void ensureDialog() {
        if (dialog == null) {
            dialog = new BaseAutoCloseDialog(context, R.style.QFBaseDialog);
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog_burst_light_help);
        }
    }

    public void show() {
        ensureDialog();
        dialog.show();
    }

    /**
     * Before any show the dialog is null, so hide does nothing.
     */
    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
