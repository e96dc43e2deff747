package com.sohu.qianfan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of a named private preferences file. A missing boolean reads as
 * false and a missing string as null.
 */
public class SharedPrefsUtil {

    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String file, Context context, String key) {
        return prefs(file, context).getBoolean(key, false);
    }

    public static String getString(String file, Context context, String key) {
        return prefs(file, context).getString(key, null);
    }

    public static void putBoolean(String file, Context context, String key, boolean value) {
        prefs(file, context).edit().putBoolean(key, value).apply();
    }

    public static void putString(String file, Context context, String key, String value) {
        prefs(file, context).edit().putString(key, value).apply();
    }
}
