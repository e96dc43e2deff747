// Stand-in for the maker's common toolbox SDK (com.android.sohu.sdk), which no registry serves: string checks.
package com.android.sohu.sdk.common.toolbox;

public class StringUtils2 {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNotBlank(CharSequence s) {
        return s != null && !s.toString().trim().isEmpty();
    }
}
