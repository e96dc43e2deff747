package com.sohu.qianfan.qfpermission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks permissions for PermissionManager. It remembers which permissions were asked for once, so
 * that a permission that is not granted, was asked for, and gets no rationale any more counts as
 * denied for good ("don't ask again").
 */
public class PermissionChecker {

    private static final String PREF_NAME = "qf_permission_requested";

    /**
     * Records that the permission was asked for.
     */
    public static void markRequested(Context context, String permission) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean(permission, true).apply();
    }

    /**
     * Forgets that the permission was asked for, so a denial of it no longer counts as for good.
     */
    public static void resetDenyRecord(Context context, String permission) {
        if (context == null) {
            return;
        }
        prefs(context).edit().remove(permission).apply();
    }

    public static boolean wasRequested(Context context, String permission) {
        return prefs(context).getBoolean(permission, false);
    }

    /**
     * The permissions of the list that are denied for good; none for a null list.
     */
    public static List<PermissionManager.NoPermission> checkDenied(Activity activity, String[] permissions) {
        List<PermissionManager.NoPermission> denied = new ArrayList<>();
        for (PermissionManager.NoPermission noPermission : findUnrequested(activity, permissions)) {
            if (noPermission.isAlwaysDenied) {
                denied.add(noPermission);
            }
        }
        return denied;
    }

    /**
     * The permissions of the list that are not granted, each flagged isAlwaysDenied when it is
     * denied for good; none for a null list.
     */
    public static List<PermissionManager.NoPermission> findUnrequested(Activity activity, String[] permissions) {
        List<PermissionManager.NoPermission> result = new ArrayList<>();
        if (permissions == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return result;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            PermissionManager.NoPermission noPermission = new PermissionManager.NoPermission();
            noPermission.permission = permission;
            noPermission.isAlwaysDenied = wasRequested(activity, permission)
                    && !activity.shouldShowRequestPermissionRationale(permission);
            result.add(noPermission);
        }
        return result;
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        SettingsLauncher.startSettingsFromActivity(activity, requestCode);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
