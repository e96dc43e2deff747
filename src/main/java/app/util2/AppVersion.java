/*
 * Caches the app's version code and name in static fields, filling them from the package manager
 * the first time they are asked for. Each getter checks its own empty value, a code of 0 or less
 * or an empty name, and calls the synchronized loader, which returns at once when both are already
 * set. A failed lookup leaves the fields unchanged, so the next getter call tries again.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.config2.AppHolder;

/**
 * 获取应用的版本信息
 */
public class AppVersion {

    public static String versionName;

    public static int versionCode;

    /**
     * 应用的版本号
     */
    public static int getVersionCode() {
        if(versionCode <= 0) {
            loadVersionInfo(AppHolder.getContext());
        }

        return versionCode;
    }

    /**
     * 应用的版本名称
     */
    @Nullable
    public static String getVersionName() {
        if(TextUtils.isEmpty(versionName)) {
            loadVersionInfo(AppHolder.getContext());
        }
        return versionName;
    }

    public static synchronized void loadVersionInfo(Context context) {
        if(versionCode > 0 && !TextUtils.isEmpty(versionName)) {
            return;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (Exception ignore) {

        }

        if(packageInfo == null) {
            return;
        }

        versionCode = packageInfo.versionCode;
        versionName = packageInfo.versionName;
    }

}
