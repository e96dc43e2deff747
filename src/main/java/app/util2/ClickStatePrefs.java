/*
 * Stores small click and badge flags in three preference files through PrefsStore: one flag per
 * home tab, the video "related to me" state, and two task flags. The video setters keep a stored
 * integer summary (0 none, 1 invite, 2 question) in step with two boolean flags, and a pending
 * question outranks an invite. Reads cast whatever PrefsStore returns to boolean or int, so each
 * key must always be written with the same type as its default.
 */
package app.util2;

import android.text.TextUtils;

import app.prefs.PrefsStore;

/**
 * 标记点击状态
 */

public class ClickStatePrefs {

    public static final String HOME_TAB_FILE = "FILE_HOME_TAB_CLICK";
    public static final String HOME_TAB_CLICK_KEY_PREFIX = "KEY_HOME_TAB_CLICK_";

    public static final String VIDEO_FILE = "FILE_VIDEO_CLICK";
    public static final String VIDEO_RELATE_ME_KEY= "KEY_VIDEO_RELATE_ME";  // 和我相关：0-没有，1-有邀请，2-有提问
    public static final String VIDEO_INVITE_ME_KEY= "KEY_VIDEO_INVITE_ME";  // 邀请我的：true-有，false-无
    public static final String VIDEO_ME_ASK_KEY= "KEY_VIDEO_ME_ASK";        // 我的提问：true-有，false-无

    public static final String TASK_FILE = "FILE_NAME_TASK";
    public static final String TASK_ITEM_CLICK_KEY = "KEY_TASK_ITEM_CLICK"; // 是否点击了任务Item
    public static final String TASK_HAVE_UNCLAIMED_KEY = "KEY_TASK_HAVE_UNCLAIMED"; // 是否有奖励未领取

    /**
     * 获取首页Tab是否点击
     */
    public static boolean isHomeTabClicked(String tab) {
        // A null or empty tab reads as not clicked without touching storage.
        if (TextUtils.isEmpty(tab)) return false;
        // The key is the prefix plus tab.hashCode(), so tab "a" maps to "KEY_HOME_TAB_CLICK_97",
        // and two tab strings with equal hash codes share one flag.
        return (boolean) PrefsStore.get(HOME_TAB_FILE, HOME_TAB_CLICK_KEY_PREFIX + tab.hashCode(), false);
    }

    /**
     * 保存首页TAB点击状态
     *
     * @param tab -- 标识
     */
    public static void setHomeTabClicked(String tab, boolean clicked) {
        if (TextUtils.isEmpty(tab)) return;
        PrefsStore.put(HOME_TAB_FILE, HOME_TAB_CLICK_KEY_PREFIX + tab.hashCode(), clicked);
    }

    /**
     * 保存视频邀我点击状态
     */
    public static void setVideoInviteMe(boolean value) {
        PrefsStore.put(VIDEO_FILE, VIDEO_INVITE_ME_KEY, value);
        // Raising the invite flag lifts the summary to 1 only when it is not already 2, so a
        // pending question is not downgraded.
        if (value && getVideoRelateMe() != 2) {
            setVideoRelateMe(1);
        }
        // Clearing the invite resets the summary to 0 only when no question is pending; otherwise
        // the summary keeps its value.
        if (!value && !isVideoMeAsk()) {
            setVideoRelateMe(0);
        }
    }

    /**
     * 获取视频邀我点击状态
     */
    public static boolean isVideoInviteMe() {
        // This literal equals VIDEO_INVITE_ME_KEY, so it reads the flag that setVideoInviteMe
        // writes.
        return (boolean) PrefsStore.get(VIDEO_FILE, "KEY_VIDEO_INVITE_ME", false);
    }


    /**
     * 保存我的提问点击状态
     */
    public static void setVideoMeAsk(boolean value) {
        PrefsStore.put(VIDEO_FILE, VIDEO_ME_ASK_KEY, value);
        // A question always forces the summary to 2. Clearing it falls back to 1 if an invite is
        // still flagged, else 0.
        if (value) {
            setVideoRelateMe(2);
        } else {
            if (isVideoInviteMe()) {
                setVideoRelateMe(1);
            } else {
                setVideoRelateMe(0);
            }

        }
    }

    /**
     * 获取我的提问点击状态
     */
    public static boolean isVideoMeAsk() {
        return (boolean) PrefsStore.get(VIDEO_FILE, "KEY_VIDEO_ME_ASK", false);
    }


    /**
     * 获取任务点击状态
     */
    public static boolean isTaskItemClicked() {
        return (boolean) PrefsStore.get(TASK_FILE, "KEY_TASK_ITEM_CLICK", false);
    }

    /**
     * 是否有奖励未领取
     */
    public static boolean isTaskHaveUnclaimed() {
        return (boolean) PrefsStore.get(TASK_FILE, TASK_HAVE_UNCLAIMED_KEY, false);
    }

    /**
     * 保存是否有未领取的任务
     */
    public static void setTaskHaveUnclaimed(boolean value) {
        PrefsStore.put(TASK_FILE, TASK_HAVE_UNCLAIMED_KEY, value);
    }

    /**
     * 保存任务点击状态
     */
    public static void setTaskItemClicked(boolean value) {
        PrefsStore.put(TASK_FILE, "KEY_TASK_ITEM_CLICK", value);
    }

    /**
     * Stores the value as given with no range check. The setters above only pass 0, 1 or 2.
     */
    public static void setVideoRelateMe(int value) {
        PrefsStore.put(VIDEO_FILE, VIDEO_RELATE_ME_KEY, value);
    }

    public static int getVideoRelateMe() {
        // Yields 0 when nothing has been stored yet.
        return (int) PrefsStore.get(VIDEO_FILE, VIDEO_RELATE_ME_KEY, 0);
    }


}
