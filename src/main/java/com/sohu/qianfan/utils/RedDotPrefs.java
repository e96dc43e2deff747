package com.sohu.qianfan.utils;

import app.prefs.PrefsStore;

/**
 * Red dots: those of the question manager's tabs (someone invited the user to answer, or something
 * happened to a question the user launched), and a read mark per home tab title. A dot stays until
 * its tab is opened.
 */
public class RedDotPrefs {

    public static final String PREFS = "VIDEO_QUESTION_RED_DOT";
    public static final String INVITE_KEY = "invite";
    public static final String LAUNCH_KEY = "launch";

    public static boolean hasInviteRedDot() {
        return PrefsStore.get(PREFS, INVITE_KEY, false);
    }

    public static void setInviteRedDot(boolean shown) {
        PrefsStore.put(PREFS, INVITE_KEY, shown);
    }

    public static boolean hasLaunchRedDot() {
        return PrefsStore.get(PREFS, LAUNCH_KEY, false);
    }

    public static void setLaunchRedDot(boolean shown) {
        PrefsStore.put(PREFS, LAUNCH_KEY, shown);
    }

    /**
     * Whether the red dot of the home tab with this title has been seen.
     */
    public static boolean isRead(String tabTitle) {
        return PrefsStore.get(PREFS, "read_" + tabTitle, false);
    }

    public static void setRead(String tabTitle, boolean read) {
        PrefsStore.put(PREFS, "read_" + tabTitle, read);
    }
}
