package com.sohu.videoedit.utils;

import java.util.Locale;

/**
 * Times shown by the editor.
 */
public class TimeUtil {

    /** Milliseconds as mm:ss, e.g. 65000 gives "01:05"; an hour or more as h:mm:ss. */
    public static String getFormatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
