/*
 * Wraps a cancelable BaseLiveShowDialog showing the dialog_burst_light_help layout; the dialog is
 * built on the first show and reused afterwards, and hiding does nothing before it exists or while
 * it is not showing.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.base.BaseLiveShowDialog;

/**
 * 点燃烽火怒的说明
 */

public class BurstLightHelpDialog {

    private BaseLiveShowDialog dialog;

    private Context context;

    private final boolean cancelable = true;

    public BurstLightHelpDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds the dialog only when none exists, so the style, cancelable flag and layout are
     * applied a single time per instance.
     */
    public void ensureDialog() {
        if (dialog == null) {
            dialog = new BaseLiveShowDialog(context, R.style.QFBaseDialog);
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.dialog_burst_light_help);
        }
    }

    public void showDialog() {
        ensureDialog();
        dialog.show();
    }

    public void hideDialog() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
