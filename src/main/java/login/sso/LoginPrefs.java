/*
 * Reads and writes the mobile login value and the login id in one preferences file; both getters
 * return an empty string when nothing has been stored.
 */
package login.sso;

import app.prefs.PrefsStore;

public class LoginPrefs {

    public static final String KEY_MOBILE_LOGIN = "key_mobile_login";
    public static final String KEY_LOGIN_ID = "keyLoginID";
    public static final String PREF_FILE_NAME = "fileLogin";

    public static void setMobileLogin(String mobile) {
        PrefsStore.put(PREF_FILE_NAME, KEY_MOBILE_LOGIN, mobile);
    }

    public static String getMobileLogin() {
        return PrefsStore.get(PREF_FILE_NAME, KEY_MOBILE_LOGIN, "");
    }

    public static void setLoginId(String id) {
        PrefsStore.put(PREF_FILE_NAME, KEY_LOGIN_ID, id);
    }

    public static String getLoginId() {
        return PrefsStore.get(PREF_FILE_NAME, KEY_LOGIN_ID, "");
    }
}
