/*
 * Keeps a login session (open id, access token and expiry) in one private SharedPreferences file.
 * saveSession writes all three keys through one editor, and clearSession empties the file. Both
 * return silently on a null context and commit with apply, which writes to disk in the background.
 * The getters read the same file and return null, or "0" for the expiry, when a key is absent.
 */
package nordeto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录session存储工具类
 */

public class QqSessionStore {

    public static final String PREFS_NAME = "com_q_sdk";

    public static final String KEY_ACCESS_TOKEN = "access_token";

    public static final String KEY_EXPIRES_IN = "expires_in";

    public static final String KEY_OPENID = "openid";


    /**
     * clear removes every key in this preferences file, not only the three session keys.
     */
    public static void clearSession(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();

    }


    /**
     * Turns the stored long into its decimal string, so callers get text rather than a number.
     */
    public static String getExpiresIn(Context context) {
        return context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).getLong(KEY_EXPIRES_IN, 0) + "";
    }

    public static String getOpenId(Context context) {
        return context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).getString(KEY_OPENID, null);
    }

    public static String getAccessToken(Context context) {
        return context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).getString(KEY_ACCESS_TOKEN, null);
    }

    public static void saveSession(Context context, String openid, String token, long expires) {
        if (context == null) {
            return;
        }


        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_ACCESS_TOKEN, token);
        editor.putLong(KEY_EXPIRES_IN, expires);
        editor.putString(KEY_OPENID, openid);
        editor.apply();
    }
}
