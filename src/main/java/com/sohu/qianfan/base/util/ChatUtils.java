package com.sohu.qianfan.base.util;

import app.prefs.PrefsStore;
import app.util2.ClickStatePrefs;

/**
 * What the room's "more" menu marks with a red dot: a task reward not yet claimed (a notice),
 * and the chat's digger-box message until the box has been opened once.
 */
public final class ChatUtils {

    private static final String FILE = "FILE_CHAT_CLICK";
    private static final String DIGGER_BOX_CLICK_KEY = "KEY_DIGGER_BOX_CLICK";

    private ChatUtils() {
    }

    /** The digger box was opened from the chat; its message no longer counts as unread. */
    public static void markDiggerBoxClicked() {
        PrefsStore.put(FILE, DIGGER_BOX_CLICK_KEY, true);
    }

    public static boolean hasUnreadNotice() {
        return ClickStatePrefs.isTaskHaveUnclaimed();
    }

    public static boolean hasUnreadMessage() {
        return !(boolean) PrefsStore.get(FILE, DIGGER_BOX_CLICK_KEY, false);
    }
}
