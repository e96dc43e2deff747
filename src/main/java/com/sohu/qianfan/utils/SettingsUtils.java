package com.sohu.qianfan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppSettings;

/**
 * The older room's own settings, kept in the app's "setting" preferences: whether gift animations
 * play (on unless the user turned them off in the room) and whether a live room starts playing by
 * itself on mobile data (off unless set).
 */
public class SettingsUtils {

    private static final String KEY_ANIM_ENABLED = "gift_anim_enabled";
    private static final String KEY_AUTO_PLAY = "mobile_auto_play";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AppSettings.prefFileName, Context.MODE_PRIVATE);
    }

    public static boolean isAnimEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ANIM_ENABLED, true);
    }

    public static void setAnimEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ANIM_ENABLED, enabled).apply();
    }

    public static boolean isAutoPlay(Context context) {
        return prefs(context).getBoolean(KEY_AUTO_PLAY, false);
    }
}
