/*
 * Persists cookies. saveCookies joins a JSON array into one string, writes it to a preferences
 * file and hands it to SessionManager. getCookies reads the stored copy, while hasCookies asks
 * SessionManager instead.
 */
package com.sohu.qianfan.utils;

import android.text.TextUtils;

import com.sohu.qianfan.net.SessionManager;

import app.prefs.PreferenceBridge;

public class CookieUtils {

    private static final String PREF_NAME = "COOKIES_PREF";

    private static final String KEY_COOKIES = "COOKIES";

    public static void saveCookies(org.json.JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        // Entries are joined with ';' and no trailing separator, so ["a=1","b=2"] becomes
        // "a=1;b=2".
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < array.length(); i++) {
                sb.append(array.getString(i));
                if (i < array.length() - 1) {
                    sb.append(";");
                }
            }
            String cookieString = sb.toString();
            AppLogger.w("xx", "cookies saved");
            // If reading any entry throws, nothing is stored, because saving happens only after
            // the loop and the exception is swallowed.
            PreferenceBridge.putToFile(PREF_NAME, KEY_COOKIES, cookieString);
            SessionManager.getInstance().setCookies(cookieString);
        } catch (Exception e) {

        }
    }

    public static String getCookies() {

        return PreferenceBridge.getFromFile(PREF_NAME, KEY_COOKIES, "");
    }

    public static boolean hasCookies() {
        return !TextUtils.isEmpty(SessionManager.getInstance().getCookies());
    }

    public static void clearCookies() {
        PreferenceBridge.clearFile(PREF_NAME);
    }
}
