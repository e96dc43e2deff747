/*
 * Static getters and setters for app settings. Most are stored under keys in the PrefsStore file
 * named by PREF_NAME, and each getter supplies its own default when nothing is stored. The HTTP
 * DNS pairs go through AppPreferences instead: setHttpDnsNotify writes both stores, while
 * isHttpDnsNotify reads only AppPreferences.
 */
package com.sohu.qianfan.utils;

import android.content.Context;

import com.sohu.qianfan.screenshot.view.ScreenshotService2;
import app.prefs.PrefsStore;
import app.util2.DeviceUtils;

public class SettingUtils {
    private static final String TAG = "SettingUtils";

    public static void setDisturb(boolean enable) {
        PrefsStore.put(PREF_NAME, KEY_IS_DISTURB, enable);
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean isDisturb() {
        return (boolean) PrefsStore.get(PREF_NAME, KEY_IS_DISTURB, true);
    }

    public static final String PREF_NAME = "setting";
    public static final String KEY_IS_DISTURB = "isDisturb";
    public static final String KEY_REMAIN_TIME = "remain_time";
    public static final String KEY_SUN_COUNT = "sun_count";
    public static final String KEY_NET_STATUS_NOTIFY = "net_status_notify";
    public static final String KEY_FOCUS_ANCHOR_NOTIFY = "focus_anchor_notify";
    public static final String KEY_HTTP_DNS_NOTIFY = "http_dns_notify";
    public static final String KEY_HTTP_DNS_TIME = "http_dns_time";

    public static int getSunCount() {
        return (int) PrefsStore.get(PREF_NAME, KEY_SUN_COUNT, 0);
    }

    public static void setSunCount(int count) {
        PrefsStore.put(PREF_NAME, KEY_SUN_COUNT, count);
    }

    /**
     * Defaults to false, unlike the disturb and focus-anchor flags, which default to true.
     */
    public static boolean isNetStatusNotify(Context context) {
        return (boolean) PrefsStore.get(PREF_NAME, KEY_NET_STATUS_NOTIFY, false);
    }

    public static void setNetStatusNotify(boolean isNetStatusNotify) {
        AppLogger.i(TAG, "set : " + isNetStatusNotify);
        PrefsStore.put(PREF_NAME, KEY_NET_STATUS_NOTIFY, isNetStatusNotify);
        // The store's write notifies the listeners of PREF_NAME, so observers read the new value.
    }


    public static boolean isFocusAnchorNotify() {
        return (boolean) PrefsStore.get(PREF_NAME, KEY_FOCUS_ANCHOR_NOTIFY, true);
    }

    public static void setFocusAnchorNotify(boolean isFocusAnchorNotify) {
        PrefsStore.put(PREF_NAME, KEY_FOCUS_ANCHOR_NOTIFY, isFocusAnchorNotify);
    }

    /*返回截屏服务是否运行*/
    public static boolean isScreenshotServiceRunning(Context c) {
        // Asks DeviceUtils by the fully qualified class name of ScreenshotService2.
        return DeviceUtils.isServiceRunning(c, ScreenshotService2.class.getName());
    }

    public static boolean isHttpDnsNotify() {
        return AppPreferences.isOverallHttpDNS();
    }

    /**
     * Records the change time in epoch milliseconds under KEY_HTTP_DNS_TIME and mirrors the flag
     * into AppPreferences, which is what isHttpDnsNotify reads.
     */
    public static void setHttpDnsNotify(boolean isHttpDnsNotify) {
        PrefsStore.put(PREF_NAME, KEY_HTTP_DNS_NOTIFY, isHttpDnsNotify);
        PrefsStore.put(PREF_NAME, KEY_HTTP_DNS_TIME, System.currentTimeMillis());
        AppPreferences.setOverallHttpDNS(isHttpDnsNotify);
    }

    /**
     * Despite its name, this returns AppPreferences' overall pretest flag, not a key in this file.
     */
    public static boolean isHttpDnsEnabled() {
        return AppPreferences.isOverallPretest();
    }

    public static void setHttpDnsEnabled(boolean enabled) {
        AppPreferences.setOverallPretest(enabled);
    }

    public static final String KEY_HTTPS_NOTIFY = "https_notify";
    public static final String KEY_HTTPS_TIME = "https_time";

    public static boolean isHttpsEnabled() {
        // Defaults to true when never set, as SwitchConfig reads it.
        return (boolean) PrefsStore.get(PREF_NAME, KEY_HTTPS_NOTIFY, true);
    }

    /**
     * Writes the flag together with the change time in epoch milliseconds under KEY_HTTPS_TIME.
     */
    public static void setHttpsEnabled(boolean enabled) {
        PrefsStore.put(PREF_NAME, KEY_HTTPS_NOTIFY, enabled);
        PrefsStore.put(PREF_NAME, KEY_HTTPS_TIME, System.currentTimeMillis());
    }
}
