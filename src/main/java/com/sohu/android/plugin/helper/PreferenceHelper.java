/*
 * Wraps one private preferences file for device identifiers, with getters that fall back to
 * defaults and a chained Editor for the IMEI and IMSI that writes nothing until commit.
 */
package com.sohu.android.plugin.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.sohu.android.plugin.utils.ScookieInfo;

/**
 * The plug-in framework's device preferences: the steamer id the server gave this device ("0" until then)
 * and the IMEI and IMSI kept for the report cookie (ScookieInfo's defaults until first read).
 */
public class PreferenceHelper {

    private static final String PREFS_NAME = "steamer_device";
    private static final String KEY_STEAMER_ID = "steamer_id";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_IMSI = "imsi";

    /**
     * Process-wide; the first caller's context opens the file, and later contexts are ignored.
     */
    private static PreferenceHelper instance;

    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public String getSteamerId() {
        return prefs.getString(KEY_STEAMER_ID, "0");
    }

    public String getImei() {
        return prefs.getString(KEY_IMEI, ScookieInfo.DEFAULT_IMEI);
    }

    public String getImsi() {
        return prefs.getString(KEY_IMSI, ScookieInfo.DEFAULT_IMSI);
    }

    public Editor edit() {
        return new Editor(prefs.edit());
    }

    /**
     * Each edit() gives a new Editor over its own SharedPreferences.Editor; puts not followed by
     * commit are lost.
     */
    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putImei(String imei) {
            editor.putString(KEY_IMEI, imei);
            return this;
        }

        public Editor putImsi(String imsi) {
            editor.putString(KEY_IMSI, imsi);
            return this;
        }

        public boolean commit() {
            // Writes synchronously and returns whether the write succeeded.
            return editor.commit();
        }
    }
}
