/*
 * A lazily created, synchronized singleton wraps one private preferences file. getUid returns the
 * stored id, or when that is missing or empty it makes a 32-character hex UUID with the hyphens
 * stripped. It saves the new id with apply and returns it, so later calls and later launches see
 * the same value.
 */
package com.valsaro.qfsdkbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The installation's unique id ("unid"): made once at random and kept in preferences.
 */
public class UidHelper {

    private static final String PREFS = "qfsdk_uid";
    private static final String KEY_UID = "unid";
    private static UidHelper instance;

    private final SharedPreferences prefs;

    private UidHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized UidHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UidHelper(context);
        }
        return instance;
    }

    public synchronized String getUid() {
        String uid = prefs.getString(KEY_UID, null);
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }
}
