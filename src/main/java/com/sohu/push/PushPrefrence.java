/*
 * Reads push registration values from the app-private SharedPreferences file "sohu_push"; getPref
 * hands out the same instance for other code to write with.
 */
package com.sohu.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * DESC : Preference
 */
public class PushPrefrence {
    public static final String PUSH_PREF_NAME = "sohu_push";

    private SharedPreferences pref;

    private Context context;

    public PushPrefrence(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(PUSH_PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getAppToken() {
        // Returns null when the key was never stored; getPushSDKVersion returns 0 instead.
        return pref.getString("app_token", null);
    }

    public SharedPreferences getPref() {
        return pref;
    }

    public String getPushId() {
        return pref.getString("push_id", null);
    }

    public int getPushSDKVersion() {
        return pref.getInt("push_ver", 0);
    }

    public String getPushToken() {
        return pref.getString("push_token", null);
    }
}
