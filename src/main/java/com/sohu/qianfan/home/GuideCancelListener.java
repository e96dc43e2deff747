/*
 * Click handler for the cancel action of the permission settings guide; a tap finishes the
 * activity held by the callback's IntentParser.
 */
package com.sohu.qianfan.home;

import android.view.View;

public class GuideCancelListener implements View.OnClickListener {
    public final PermissionCallback permissionCallback;

    public GuideCancelListener(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onClick(View v) {
        permissionCallback.intentParser.activity.finish();
    }
}
