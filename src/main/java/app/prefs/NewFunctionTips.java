/*
 * Keeps "seen" flags for two new-feature red dots in one preferences file. A missing or false flag
 * means the dot shows, and each mark method writes true to hide it.
 */
package app.prefs;

import app.util.UserPrefs;

import app.prefs.PrefsStore;

/**
 * 新功能 status 相关存储
 */
public class NewFunctionTips {

    public static final String FILE_NAME = "FILE_NEW_FUNCTION_TIPS";
    public static final String KEY_ANCHOR_BIRTHDAY_NEW = "key_5p5_anchor_birthday_new";
    public static final String KEY_CHANNEL_LABEL_NEW = "key_5p5_channel_label_new";

    /**
     * 标记“设置生日”小红点隐藏
     */
    public static void markAnchorBirthdaySeen() {
        PrefsStore.put(FILE_NAME, KEY_ANCHOR_BIRTHDAY_NEW, Boolean.TRUE);
    }

    /**
     * 标记“频道标签”小红点隐藏
     */
    public static void markChannelLabelSeen() {
        PrefsStore.put(FILE_NAME, KEY_CHANNEL_LABEL_NEW, Boolean.TRUE);
    }

    /**
     * 是否展示“设置生日”功能小红点
     */
    public static boolean isAnchorBirthdayNew() {
        // Only users for whom UserPrefs.isAnchor() is true can see the birthday dot. For everyone
        // else this returns false without reading the flag, even if it was never marked.
        if (UserPrefs.isAnchor()) {
            return !PrefsStore.get(FILE_NAME, KEY_ANCHOR_BIRTHDAY_NEW, Boolean.FALSE);
        }
        return false;
    }

    /**
     * 是否展示“添加频道标签”功能小红点
     */
    public static boolean isChannelLabelNew() {
        return !PrefsStore.get(FILE_NAME, KEY_CHANNEL_LABEL_NEW, Boolean.FALSE);
    }






}
