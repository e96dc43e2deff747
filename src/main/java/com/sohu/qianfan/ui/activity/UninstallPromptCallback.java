/*
 * Buttons of a StartActivity dialog offering to remove another installed package: the left one
 * dismisses and continues with showSplashOrHome, the right one opens the system uninstall screen
 * for the package named in the URI.
 */
package com.sohu.qianfan.ui.activity;

import android.content.Intent;
import android.net.Uri;

import app.dialog.MessageDialog;

class UninstallPromptCallback implements MessageDialog.DualClickListener {

    UninstallPromptCallback(final StartActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    final StartActivity activity;

    final MessageDialog dialog;

    @Override
    public void onLeftClick() {
        dialog.dismiss();
        activity.showSplashOrHome();
    }

    @Override
    public void onRightClick() {
        Intent uninstall = new Intent();
        uninstall.setAction(Intent.ACTION_DELETE);
        uninstall.setData(Uri.parse("package:com.tencent.tmgp.qianfan"));
        // Request code 1 lets StartActivity recognize the uninstall screen's return in its
        // activity-result handling; the dialog closes only after the launch.
        activity.startActivityForResult(uninstall, 1);
        dialog.dismiss();
    }
}
