package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.qfpermission.PermissionChecker;
import com.sohu.qianfan.qfpermission.PermissionManager;
import java.util.List;

import app.stat.StatReporter;

import app.runtime.StatsParams;

/**
 * Keeps the original request arguments so a denial can offer a retry with exactly the same
 * permissions.
 */
public class PermissionCheckCallback extends PermissionManager.PermissionCallbackAdapter {

    public final BaseAuthenticationActivity owner;
    public final BaseAuthenticationActivity.PermissionListener listener;
    public final Activity activity;
    public final String[] permissions;

    public PermissionCheckCallback(BaseAuthenticationActivity a, BaseAuthenticationActivity.PermissionListener listener, Activity activity, String[] permissions) {
        this.owner = a;
        this.listener = listener;
        this.activity = activity;
        this.permissions = permissions;
    }

    /**
     * Called when the request is granted; it forwards to the listener's onGranted.
     */
    @Override
    public void onGranted() {
        listener.onGranted();
    }

    /**
     * Each denial is reported as JSON. A guide dialog is shown only while the check on permissions
     * still returns something. Otherwise this falls through to onGranted. onDenied is
     * never called from this class.
     */
    @Override
    public void onDenied(@NonNull List<PermissionManager.NoPermission> list) {
        super.onDenied(list);
        StatReporter.reportAttach("deny|permission", new Gson().toJson(list), StatsParams.getInstance());
        if (!PermissionChecker.findUnrequested(activity, permissions).isEmpty()) {
            if (deniedPermissions.isEmpty()) {
                Dialog dialog = PermissionGuideDialog.createPermissionDialog(activity, false, requestedPermissions, new RetryPermissionListener(this));
                dialog.setCancelable(true);
                dialog.show();
            } else {
                PermissionGuideDialog.showActivityPermissionGuideDefault(activity, deniedPermissions);
            }
        } else {
            onGranted();
        }
    }

        public void onCancel(@NonNull List<String> cancelPermissions) {

    }
}
