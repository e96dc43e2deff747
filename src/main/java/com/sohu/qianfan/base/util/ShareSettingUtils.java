package com.sohu.qianfan.base.util;

import app.prefs.PrefsStore;
import app.util.AppPrefs;

/**
 * The share platform last chosen on the publish-setting screen, kept with the other share settings:
 * 1 WeChat, 2 Moments, 3 QQ, 4 Qzone, 5 Weibo, 0 none. WeChat (1) until a choice is saved.
 */
public class ShareSettingUtils {

    private static final String KEY_SHARE_TYPE = "share_type";

    public static int getShareType() {
        return PrefsStore.get(AppPrefs.SHARE_INFO_PREFS, KEY_SHARE_TYPE, 1);
    }

    public static void saveShareType(int type) {
        PrefsStore.put(AppPrefs.SHARE_INFO_PREFS, KEY_SHARE_TYPE, type);
    }
}
