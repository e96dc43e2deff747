/*
 * Stores one last chat time string per user id in a single private SharedPreferences file, and
 * reads it back by the same id.
 */
package app.chat;

import android.content.Context;
import android.content.SharedPreferences;

public class LastChatTimeStore {

    public static boolean saveLastOtherChatTime(Context context, String userId, String lastChatTime) {
        SharedPreferences sp = context.getSharedPreferences("share_pre_lastOtherChatTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor inviteEditor = sp.edit();
        inviteEditor.putString(userId, lastChatTime);
        // commit writes synchronously and returns whether the write succeeded, and the caller gets
        // that result.
        return inviteEditor.commit();
    }

    public static String getLastOtherChatTime(Context context, String userId) {
        if (userId == null) {
            return null;
        } else {
            SharedPreferences sp = context.getSharedPreferences("share_pre_lastOtherChatTime", Context.MODE_PRIVATE);
            // A user with no saved entry gets "0".
            String time = sp.getString(userId, "0");
            return time;
        }

    }
}
