package com.sohu.qianfan.utils;

/**
 * Text helpers for input limits: digits only, and a length in which a character outside ASCII
 * (such as a Chinese character) counts twice.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /**
     * The digits of the text, in order; everything else is dropped.
     */
    public static String keepDigits(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /**
     * The length with each non-ASCII character counted as 2.
     */
    public static int getLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /**
     * The longest start of the text whose length (as getLength counts it) is at most maxLength.
     */
    public static CharSequence truncate(CharSequence text, int maxLength) {
        if (text == null || maxLength <= 0) {
            return "";
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
            if (length > maxLength) {
                return text.subSequence(0, i);
            }
        }
        return text;
    }
}
