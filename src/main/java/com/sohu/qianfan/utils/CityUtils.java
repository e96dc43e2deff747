package com.sohu.qianfan.utils;

import android.content.Context;
import android.text.TextUtils;

import location.LocationPrefs;

/**
 * Whether the same-city tab has a city to serve.
 */
public final class CityUtils {

    private CityUtils() {
    }

    /**
     * A city is available once one has been located, or while the app may locate one.
     */
    public static boolean isCityAvailable(Context context) {
        return !TextUtils.isEmpty(LocationPrefs.getCity()) || PermissionUtils.hasLocationPermission(context);
    }
}
