/*
 * Buttons of the wx privacy confirmation dialog in SettingActivity: the left one dismisses and
 * calls updateWxPrivacy(true), the right one dismisses and resets the switch to unchecked without
 * sending anything.
 */
package com.sohu.qianfan.ui.activity;

import app.dialog.MessageDialog;

class ConfirmDialogCallback implements MessageDialog.DualClickListener {

    ConfirmDialogCallback(final SettingActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    final SettingActivity activity;

    final MessageDialog dialog;

    @Override
    public void onLeftClick() {
        dialog.dismiss();
        activity.updateWxPrivacy(true);
    }

    @Override
    public void onRightClick() {
        dialog.dismiss();
        activity.setWxPrivacyChecked(false);
    }
}
