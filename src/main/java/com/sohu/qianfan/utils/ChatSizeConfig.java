/*
 * Keeps per-level chat length limits in a preferences file. requestConfig fetches the level table,
 * ChatSizeConfigResponseHandler stores its JSON through saveLevelConfig, and getWordLimit parses
 * that stored JSON on every call to pick the limit for a user level. A separate boolean switch
 * lives in the same file. Until a table has been saved, getWordLimit gives DEFAULT_WORD_LIMIT.
 */
package com.sohu.qianfan.utils;

import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.sohu.qianfan.bean.WordSizeLevel;
import com.sohu.qianfan.net.ApiRequest;

import java.util.List;

import app.prefs.PreferenceBridge;

public class ChatSizeConfig {

    private static final String PREF_FILE_NAME = "FILE_WORD_LIMIT";

    private static final String KEY_SWITCH = "KEY_SWITCH_LIMIT";

    private static final String KEY_LEVEL = "KEY_LEVEL_LIMIT";

    private static final String CONFIG_URL = "http://api.example/audience/chat/getChatSizeConfig.android";

    public static final int DEFAULT_WORD_LIMIT = 30;

    public static void setSwitchEnabled(boolean enable) {
        PreferenceBridge.putToFile(PREF_FILE_NAME, KEY_SWITCH, enable);
    }

    public static boolean isSwitchEnabled() {
        return (boolean) PreferenceBridge.getFromFile(PREF_FILE_NAME, KEY_SWITCH, false);
    }

    static void saveLevelConfig(String data) {
        PreferenceBridge.putToFile(PREF_FILE_NAME, KEY_LEVEL, data);
    }

    /**
     * Returns DEFAULT_WORD_LIMIT when nothing is stored, when the parsed list is null or empty, or
     * when the matched `wc` is zero or negative.
     */
    public static int getWordLimit(int userLevel) {
        String configString = PreferenceBridge.getFromFile(PREF_FILE_NAME, KEY_LEVEL, "");
        if (!TextUtils.isEmpty(configString)) {
            Gson gson = new Gson();
            List<WordSizeLevel> levelList = gson.fromJson(configString, new WordSizeLevelListType()
                    .getType());
            if (levelList != null && levelList.size() >= 1) {
                int limit = findWordLimit(levelList, userLevel);
                return limit > 0 ? limit : DEFAULT_WORD_LIMIT;
            }
        }

        return DEFAULT_WORD_LIMIT;
    }

    /**
     * Returns the `wc` of the entry whose upLevel equals userLevel, or else of the entry with the
     * smallest upLevel above userLevel, or else DEFAULT_WORD_LIMIT. Example with (upLevel, wc)
     * entries (10,20), (5,15), (20,40): userLevel 3 gives 15, because 5 is the nearest level above
     * 3. userLevel 25 has no level above it, so it gives 30.
     */
    private static int findWordLimit(List<WordSizeLevel> list, int userLevel) {

        WordSizeLevel head = list.get(0);

        if (userLevel == head.upLevel) {
            return head.wc;
        } else {
            int large = 0;
            int small = 0;

            if (userLevel < head.upLevel) {
                large = head.upLevel;
                small = head.wc;
            } else {
                // A large of 0 means no level above userLevel has been found yet, so the first
                // such entry in the loop is taken outright.
                large = 0;
                small = DEFAULT_WORD_LIMIT;
            }

            for (int i = 1; i < list.size(); i++) {
                WordSizeLevel size = list.get(i);
                if (userLevel == size.upLevel) {
                    return size.wc;
                } else if (userLevel < size.upLevel) {
                    if (large <= 0) {
                        large = size.upLevel;
                        small = size.wc;
                    } else if (large > size.upLevel) {
                        large = size.upLevel;
                        small = size.wc;
                    }

                }
            }
            return small;
        }


    }


    /**
     * 向服务器请求聊天字数配置
     */
    public static void requestConfig() {
        // Runs at low priority and is handled asynchronously, so getWordLimit keeps using the
        // previously saved table until the handler stores the new one.
        ApiRequest.getString(CONFIG_URL, new ChatSizeConfigResponseHandler())
                .setPriority(Request.Priority.LOW).execute();
    }


}
