/*
 * Click handler for the one-button permission dialog; a tap asks the callback's IntentParser to
 * request storage permission again for the same intent, so the grant-or-deny cycle starts over.
 */
package com.sohu.qianfan.home;

import android.view.View;

public class GuideSettingsListener implements View.OnClickListener {
    public final PermissionCallback permissionCallback;

    public GuideSettingsListener(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }


    @Override
    public void onClick(View v) {
        permissionCallback.intentParser.requestStoragePermission(permissionCallback.intent);
    }
}
