/*
 * Builds string maps of playback parameters for statistics reports. Every returned map holds
 * playTime, vid, questionId and type. Empty or null inputs become "0" for playTime and the shared
 * placeholder for the other three. buildParams adds mid only when it is non-empty, and
 * buildParamsNoMid never adds it. defaultParams equals the all-empty case.
 */
package app.stat;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayParams {
    public static final String KEY_VID = "vid";
    public static final String KEY_QUESTION_ID = "questionId";
    public static final String KEY_PLAY_TIME = "playTime";
    public static final String KEY_TYPE = "type";

    private static final String NA = "qf";

    public static Map<String, String> defaultParams() {
        Map<String, String> data = new HashMap<>();
        data.put(KEY_PLAY_TIME, "0");
        data.put(KEY_VID, NA);
        data.put(KEY_QUESTION_ID, NA);
        data.put(KEY_TYPE, NA);
        return data;
    }

    public static Map<String, String> buildParams(String mid, String playTime, String vid, String questionId, String type) {
        Map<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(mid)) {
            data.put("mid", mid);
        }
        // For example, buildParams(null, "", "v1", null, "x") gives {playTime=0, vid=v1,
        // questionId=qf, type=x} with no mid key.
        data.put(KEY_PLAY_TIME, TextUtils.isEmpty(playTime) ? "0" : playTime);
        data.put(KEY_VID, TextUtils.isEmpty(vid) ? NA : vid);
        data.put(KEY_QUESTION_ID, TextUtils.isEmpty(questionId) ? NA : questionId);
        data.put(KEY_TYPE, TextUtils.isEmpty(type) ? NA : type);
        return data;
    }

    public static Map<String, String> buildParamsNoMid(String playTime, String vid, String questionId, String type) {
        return buildParams(null, playTime, vid, questionId, type);
    }

}
