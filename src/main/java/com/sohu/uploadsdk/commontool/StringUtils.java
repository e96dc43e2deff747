/*
 * Emptiness checks that accept null: isEmpty is true for null or length 0, isBlank also for text
 * made only of whitespace, and each isNot form negates its partner.
 */
package com.sohu.uploadsdk.commontool;

/**
 * String checks of the upload library.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True for null, empty or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        // The loop stops at the first char that isn't whitespace: " a " returns false at index 1,
        // while "  " reaches the end and returns true.
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }
}
