/*
 * Keeps a "seen" flag for each of four authentication red dots in one preferences file. A dot
 * shows while its flag is missing or false, and the matching mark method hides it by writing true.
 * hasAnyAuthentication combines the four checks so one badge can reflect them all.
 */
package app.prefs;

import app.prefs.PrefsStore;

/**
 * 认证 status 相关数据存储
 */
public class AuthenticationState {

    /**
     * All four flags are read and written under this one file name, each by its own key below.
     */
    public static final String AUTH_PREFS_FILE = "FILE_AUTHENTICATION_STATE";
    public static final String KEY_AUTH_STATE = "key_authentication_state";

    public static final String KEY_PROFESSION_AUTH_NEW = "key_profession_authentication_new";
    public static final String KEY_STUDENT_AUTH_NEW = "key_student_authentication_new";
    public static final String KEY_NIUREN_AUTH_NEW = "key_niuren_authentication_new";
    public static final String KEY_REALNAME_AUTH_NEW = "key_realname_authentication_new";


    /**
     * 判断是否有任一认证小红点需要显示
     */
    public static boolean hasAnyAuthentication() {
        // Checks run in this order and stop at the first dot that still shows. For example, if
        // only the student flag is unset, three reads give false and the fourth returns true.
        if (isRealnameAuthNew()) {
            return true;
        }
        if (isNiurenAuthNew()) {
            return true;
        }
        if (isProfessionAuthNew()) {
            return true;
        }
        if (isStudentAuthNew()) {
            return true;
        }
        return false;
    }

    /**
     * 标记职业认证小红点已查看
     */
    public static void markProfessionAuthSeen() {
        // No method here writes false back, so once a dot is marked seen it stays hidden.
        PrefsStore.put(AUTH_PREFS_FILE, KEY_PROFESSION_AUTH_NEW, Boolean.TRUE);
    }

    /**
     * 标记实名认证小红点已查看
     */
    public static void markRealnameAuthSeen() {
        PrefsStore.put(AUTH_PREFS_FILE, KEY_REALNAME_AUTH_NEW, Boolean.TRUE);
    }

    /**
     * 标记学生认证小红点已查看
     */
    public static void markStudentAuthSeen() {
        PrefsStore.put(AUTH_PREFS_FILE, KEY_STUDENT_AUTH_NEW, Boolean.TRUE);
    }

    /**
     * 标记牛人认证小红点已查看
     */
    public static void markNiurenAuthSeen() {
        PrefsStore.put(AUTH_PREFS_FILE, KEY_NIUREN_AUTH_NEW, Boolean.TRUE);
    }

    /**
     * 判断是否显示牛人认证小红点
     */
    public static boolean isNiurenAuthNew() {
        // The stored value means "already seen", so a missing key reads as false and the dot
        // shows. After markNiurenAuthSeen the read gives true and this returns false. The three
        // methods below follow the same rule.
        return !PrefsStore.get(AUTH_PREFS_FILE, KEY_NIUREN_AUTH_NEW, Boolean.FALSE);
    }

    /**
     * 判断是否显示职业认证小红点
     */
    public static boolean isProfessionAuthNew() {
        return !PrefsStore.get(AUTH_PREFS_FILE, KEY_PROFESSION_AUTH_NEW, Boolean.FALSE);
    }

    /**
     * 判断是否显示实名认证小红点
     */
    public static boolean isRealnameAuthNew() {
        return !PrefsStore.get(AUTH_PREFS_FILE, KEY_REALNAME_AUTH_NEW, Boolean.FALSE);
    }

    /**
     * 判断是否显示学生认证小红点
     */
    public static boolean isStudentAuthNew() {
        return !PrefsStore.get(AUTH_PREFS_FILE, KEY_STUDENT_AUTH_NEW, Boolean.FALSE);
    }



}
