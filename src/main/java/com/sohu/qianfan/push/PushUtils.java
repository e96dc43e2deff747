/*
 * Static push helpers that link the JPush SDK with the app's server API. refreshAlias reports the
 * user id and anchor-notify setting to the server, then registers a cleaned alias and a version
 * tag with JPush. The token uploads post through ApiRequests with callbacks that only log.
 * isDuplicateMessage keeps received message ids and their arrival times in a SharedPreferences
 * file, pruned on each call.
 */
package com.sohu.qianfan.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.utils.ApiRequests;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.utils.SettingUtils;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.utils.UserInfoStore;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.util2.AppUtils;

public class PushUtils {

    private static final String TAG = "QFPushUtils";
    public static final String APP_KEY_META_NAME = "JPUSH_APPKEY";

    /**
     * Equals 1,800,000 ms; isDuplicateMessage removes entries older than this.
     */
    private static final long HISTORY_EXPIRY_MS = 30 * 60 * 1000; //消息历史保存30分钟
    private static final String PREFS_HISTORY = "PUSH_PREFS_HISTORY"; //消息历史
    private static final String PREFS_MESSAGE = "PUSH_PREFS_MESSAGE"; //消息
    private static final String MESSAGE_COUNT_KEY = "KEY_MESSAGE_COUNT";

    /**
     * Whole-string match of one or more CJK ideographs in U+4E00–U+9FA5, ASCII letters, digits or
     * the listed symbols; e.g. "12_34" passes, "12 34" fails on the space.
     */
    public static boolean isValidAlias(String alias) {
        String expr = "^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|￥¥]+$";
        Pattern pattern = Pattern.compile(expr);
        Matcher matcher = pattern.matcher(alias);
        return matcher.matches();
    }

    /**
     * Yields null unless the manifest metadata holds JPUSH_APPKEY with exactly 24 characters; a
     * missing package entry is caught and also gives null.
     */
    public static String getAppKey(Context context) {
        String appKey = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo != null ? appInfo.metaData : null;
            if (metaData != null) {
                appKey = metaData.getString(APP_KEY_META_NAME);
                if (appKey == null || appKey.length() != 24) {
                    appKey = null;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appKey;
    }

    public static String getUdid(Context context) {
        return JPushInterface.getUdid(context);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 上传push token
     */
    public static void updateNewsToken(String pushToken) {
        ApiRequests.updatePushToken(pushToken, new NewsTokenCallback());
    }

    /**
     * 刷新设备alias，
     * 两种情况：登出刷新为空，登录后刷新
     */
    public static void refreshAlias() {
        String alias = UserInfoStore.getUserId();
        boolean openMsg = SettingUtils.isFocusAnchorNotify();
        // 设置push 用户别名和token
        ApiRequests.collectDevice(alias, openMsg, new StatusCallback());
        // The alias is used only when logged in with notifications on; otherwise it is emptied to
        // clear it. Hyphens become underscores, e.g. "12-34" to "12_34".
        if (!TextUtils.isEmpty(alias) && openMsg) {
            alias = alias.replaceAll("\\-", "_");
            // Returning here skips setAliasAndTags, so JPush keeps its previous alias and tags.
            if (!isValidAlias(alias)) {
                String msg = "Alias 不符合规定:" + alias;
                ToastUtils.showShort(QianFanContext.getInstance(), msg);
                return;
            }
        } else {
            alias = "";
        }

        Set<String> tags = new HashSet<>();
        // String concatenation turns a null version name into the tag "null".
        tags.add("" + DeviceInfo.getInstance().getVersionName());
        JPushInterface.setAliasAndTags(QianFanContext.getInstance(), alias, tags);
    }

    /**
     * 上传设备alias，为空时使用应用token
     */
    public static void uploadAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            alias = AppUtils.getAppToken2();
        }
        ApiRequests.collectDeviceToken(alias, new EmptyCallback());
    }

    /**
     * 是否开启了通知
     */
    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(QianFanContext.getInstance()).areNotificationsEnabled();
    }

    /**
     * 跳转系统通知栏设置页
     */
    public static void openNotificationSettings(Context context) {
        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // The app's uid, sent as app_uid together with app_package.
            int pid = appInfo.uid;

            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", packageName);
            intent.putExtra("app_uid", pid);
            context.startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("package:" + packageName);
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
        }
    }

    /**
     * 判断当前推送是否和之前重复
     *
     * @param messageId 消息ID
     * @return true 当前有重复消息，false 没有收到重复的消息
     */
    public static boolean isDuplicateMessage(String messageId) {
        SharedPreferences prefs = QianFanContext.getInstance().getSharedPreferences(PREFS_HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        boolean isDuplicate = false;
        // Keys are message ids and values arrival times in ms; the cast assumes every value in
        // this file is a Long.
        Map<String, Long> history = (Map<String, Long>) prefs.getAll();
        if (null == history) {
            editor.putLong(messageId, System.currentTimeMillis()).apply();
            return false;
        }

        // A match sets the duplicate flag, and any entry older than 30 minutes is removed, a
        // matching one included: an id stored at t and seen at t+31 min returns true but is
        // deleted, so its next arrival counts as new.
        for (Map.Entry<String, Long> entry : history.entrySet()) {
            if (TextUtils.equals(entry.getKey(), messageId)) {
                isDuplicate = true;
            }
            if (System.currentTimeMillis() - entry.getValue() > HISTORY_EXPIRY_MS) {
                editor.remove(entry.getKey());
            }
        }

        // A duplicate is not re-stamped, so its expiry runs from its first arrival.
        if (!isDuplicate) {
            editor.putLong(messageId, System.currentTimeMillis());
        }
        editor.apply();

        return isDuplicate;
    }

    public static int getBadgeCount() {
        return 0;
    }

    public static void setBadgeCount(int count) { }

    public static void clearBadge() {
        setBadgeCount(0);
        me.leolin.shortcutbadger.ShortcutBadger.removeCount(QianFanContext.getInstance());
    }

}
