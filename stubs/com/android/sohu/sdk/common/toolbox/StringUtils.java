// Stand-in for the maker's common toolbox SDK (com.android.sohu.sdk), which no registry serves: string checks and shortening.
package com.android.sohu.sdk.common.toolbox;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    /** The first maxLength characters followed by "...", or the string itself when it is short enough. */
    public static String truncate(String s, int maxLength) {
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        return s.substring(0, maxLength) + "...";
    }
}
