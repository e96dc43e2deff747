/*
 * Click handler for the permission guide's retry button: it reruns the owner's permission request
 * with the same activity and listener.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;

public class RetryPermissionListener implements View.OnClickListener {

    public final PermissionCheckCallback checkCallback;

    public RetryPermissionListener(PermissionCheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    @Override
    public void onClick(View v) {
        BaseAuthenticationActivity.requestPermissionsFor(checkCallback.owner, checkCallback.activity, checkCallback.listener);
    }
}
