package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sohu.qianfan.base.view.PermissionGuideDialog;
import com.sohu.qianfan.qfpermission.PermissionManager;
import java.util.List;

import app.stat.StatReporter;

import app.runtime.StatsParams;

/**
 * Keeps the original request arguments so a denial can offer a retry with exactly the same
 * permissions.
 */
public class PermissionCheckCallback extends PermissionManager.b_2 {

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
     * Called when the request is granted; it forwards to onGranted.
     */
    @Override
    public void a() {
        listener.onGranted();
    }

    /**
     * Each denial is reported as JSON. A guide dialog is shown only while the check on permissions
     * still returns something. Otherwise this falls through to a() and onGranted. onDenied is
     * never called from this class.
     */
    @Override
    public void b(@NonNull List<PermissionManager.NoPermission> list) {
        super.b(list);
        StatReporter.reportEventValue("deny|permission", new Gson().toJson(list), StatsParams.getInstance());
        if (!com.ysbing.ypermission.a_2.a(activity, permissions).isEmpty()) {
            if (a.isEmpty()) {
                Dialog dialog = PermissionGuideDialog.createPermissionDialog(activity, false, b, new RetryPermissionListener(this));
                dialog.setCancelable(true);
                dialog.show();
            } else {
                PermissionGuideDialog.showActivityPermissionGuideDefault(activity, a);
            }
        } else {
            a();
        }
    }

    @Override
    public void c(@NonNull List<String> list) {

    }
}
