package app.check;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.qianfan.im.smily.SmileyTable;

/**
 * Checks on chat text before it is sent.
 */
public final class ContentChecker {

    private ContentChecker() {
    }

    /**
     * Whether the text holds one of the fan-only emoji texts (the fan GIF table).
     */
    public static boolean containsFanEmoji(Context context, String text) {
        SmileyTable table = SmileyTable.forFanGifs(context);
        if (table == null || TextUtils.isEmpty(text)) {
            return false;
        }
        for (String emoji : table.textToId.keySet()) {
            if (!TextUtils.isEmpty(emoji) && text.contains(emoji)) {
                return true;
            }
        }
        return false;
    }
}
