/*
 * Reads and writes user settings as typed values in the PrefsStore file named by prefFileName.
 * Each getter supplies its own default when a key has never been written. Setters write straight
 * through, and setHttpDnsNotify also stamps the save time and copies the flag into AppPrefs. The
 * net-status switch alone is cached in the static netStatusEnabled, which is filled during class
 * initialization and refreshed only by setNetStatusNotify, so the switch must be changed through
 * that setter for isNetStatusEnabled to see the new value.
 */
package app.util;

import android.content.Context;

import com.sohu.qianfan.base.BaseApplication;

import app.util2.DeviceUtils;
import app.log.qf.Logger;
import app.prefs.PrefsStore;

/**
 * Desc: 保存设置
 */
public class AppSettings {

    /**
     * 保存及获取设置参数需要用到的一些key，勿修改，否则老用户保存的配置不能正确使用
     */
    public static final String prefFileName = "setting";
    //剩余时间
    public static final String remainTimeKey = "remain_time";
    //favorite用户是否接收推送
    public static final String disturbKey = "isDisturb";
    //阳光提示次数
    public static final String sunCountKey = "sun_count";
    //网络情况提示开关
    public static final String netStatusNotifyKey = "net_status_notify";
    //网络情况提示开关是否开启(本次启动)
    public static boolean netStatusEnabled = refreshNetStatusNotify();
    //关注主播动态上下线提醒开关
    public static final String focusAnchorNotifyKey = "focus_anchor_notify";
    // IM消息通知开关
    public static final String imMessageNotifyKey = "im_message_notify";
    //http请求异常，是否提示https解决方案
    public static final String httpsNotifyKey = "https_notify";
    //记录Https提示时间
    public static final String httpsTimeKey = "https_time";
    // http dns解析
    public static final String httpDnsNotifyKey = "http_dns_notify";
    public static final String httpDnsTimeKey = "http_dns_time";
    //接收陌生人消息
    public static final String receiveStrangerMsgKey = "receive_stranger_msg";
    //logcat 打印tag
    public static final String logTag = "SettingUtils";

    /**
     * Unlike the other keys, this one is written and read through the PrefsStore overloads that
     * take no file name, so it is not stored under prefFileName; the setter and getter must keep
     * using the same overload.
     */
    public static final String locationMockEnableKey = "KEY_LOCATION_MOCKENABLE";

    /**
     * 保存http_dns解析设置，并记录保存时间
     */
    public static void setHttpDnsNotify(boolean pushEnabled) {
        PrefsStore.put(prefFileName, httpDnsNotifyKey, pushEnabled);
        // Stores the save moment as epoch milliseconds under httpDnsTimeKey, next to the flag
        // itself.
        PrefsStore.put(prefFileName, httpDnsTimeKey, System.currentTimeMillis());
        // Copies the value into AppPrefs, which isNotificationAllowed reads back.
        AppPrefs.setOverallHttpDnsEnabled(pushEnabled);
    }

    public static void setNetStatusNotify(boolean pushEnabled) {
        Logger.info(logTag, "set : " + pushEnabled);
        PrefsStore.put(prefFileName, netStatusNotifyKey, pushEnabled);
        // Re-reads the stored value so the cached netStatusEnabled matches what was just written.
        refreshNetStatusNotify();
    }

    public static boolean isFocusAnchorNotify() {
        // Defaults to true when the key has never been written.
        return (boolean) PrefsStore.get(prefFileName, focusAnchorNotifyKey, true);
    }

    public static boolean isImMessageNotify() {
        return (boolean) PrefsStore.get(prefFileName, imMessageNotifyKey, true);
    }

    /**
     * 是否接收陌生人消息等
     *
     * @return
     */
    public static boolean isReceiveStrangerMsg() {
        // Unlike the two switches above, this one defaults to false until it is set.
        return (boolean) PrefsStore.get(prefFileName, receiveStrangerMsgKey, false);
    }


    public static boolean isLocationMockEnabled() {
        return PrefsStore.get(locationMockEnableKey, false);
    }

    public static boolean isNotificationAllowed() {
        return AppPrefs.isOverallHttpDnsEnabled();
    }

    public static boolean isNetStatusNotify(Context context) {
        // Reads the store directly and bypasses the cached netStatusEnabled; the default is false.
        return (boolean) PrefsStore.get(prefFileName, netStatusNotifyKey, false);
    }

    public static int getSunCount() {
        return (int) PrefsStore.get(prefFileName, sunCountKey, 0);
    }

    public static boolean isNetStatusEnabled() {
        return netStatusEnabled;
    }

    public static void setFocusAnchorNotify(boolean newState) {
        PrefsStore.put(prefFileName, focusAnchorNotifyKey, newState);
    }

    public static void setImMessageNotify(boolean newState) {
        PrefsStore.put(prefFileName, imMessageNotifyKey, newState);
    }

    public static void setReceiveStrangerMsg(boolean newState) {
        PrefsStore.put(prefFileName, receiveStrangerMsgKey, newState);
    }

    public static boolean refreshNetStatusNotify() {
        // Uses the application context, so this works during class initialization when no caller
        // context is available.
        netStatusEnabled = isNetStatusNotify(BaseApplication.getAppContext());
        return netStatusEnabled;
    }

    public static void setLocationMockEnabled(boolean enabled) {
        PrefsStore.put(locationMockEnableKey, enabled);
    }

    public static void setSunCount(int sunCount) {
        PrefsStore.put(prefFileName, sunCountKey, sunCount);
    }

    public static boolean isScreenshotServiceRunning(Context context) {
        Class clazz = null;
        try {
            // If the class cannot be found, the exception is printed, clazz stays null and the
            // method returns false.
            clazz = Class.forName("com.sohu.qianfan.screenshot.view.ScreenshotService");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // True only when the class exists and DeviceUtils reports a running service under its
        // fully qualified name.
        if (clazz != null && DeviceUtils.isServiceRunning(context, clazz.getName()))
            return true;
        return false;
    }
}
