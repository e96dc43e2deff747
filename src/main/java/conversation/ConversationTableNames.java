package conversation;

import android.text.TextUtils;

import util.Md5Util;

/**
 * The id the statistics server takes for an action-hook event: the MD5 of the event's name, so
 * one event always gets one id. No name gives no id (null).
 */
public class ConversationTableNames {

    public static String getEventId(String event) {
        if (TextUtils.isEmpty(event)) {
            return null;
        }
        return Md5Util.md5String(event);
    }
}
