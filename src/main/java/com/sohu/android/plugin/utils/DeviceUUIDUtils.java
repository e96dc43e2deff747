package com.sohu.android.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The ids the framework reports with: one for the device, kept across starts, and one for this
 * run of the app.
 */
public class DeviceUUIDUtils {
    private static String sessionId;

    public static synchronized String getGUDID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("steamer_device", Context.MODE_PRIVATE);
        String id = prefs.getString("gudid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("gudid", id).commit();
        }
        return id;
    }

    public static synchronized String getGUSID(Context context) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
