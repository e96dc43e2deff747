/*
 * Click handler on the permission guide that retries the dialog's permission request; the
 * callback's requestCode carries the ifGame value it was built with.
 */
package com.sohu.qianfan.live.components.wantshow;

import android.view.View;

public class PermissionGuideClickListener implements View.OnClickListener {
    public final RegulationsPermissionCallback callback;

    public PermissionGuideClickListener(RegulationsPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        RegulationsDialog.retryPermissionRequest(callback.dialog, callback.requestCode, callback.publishData);
    }
}
