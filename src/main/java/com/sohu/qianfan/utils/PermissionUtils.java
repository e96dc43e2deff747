/*
 * Checks and requests location access for the same-city tab. The check looks only at fine
 * location. The request asks for both fine and coarse location through PermissionManager, which
 * reports the outcome to the given callback.
 */
package com.sohu.qianfan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.sohu.qianfan.qfpermission.PermissionManager;

/**
 * The location permission the same-city tab needs.
 */
public final class PermissionUtils {

    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private PermissionUtils() {
    }

    /**
     * Reads as false when only coarse location was granted.
     */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity activity, PermissionManager.PermissionCallbackAdapter callback) {
        // Both permissions go in one request, so the user answers a single prompt.
        PermissionManager.request(activity, LOCATION, callback);
    }
}
