package com.sohu.qianfansdk.varietyshow.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits a text field to a number of characters, counting a Chinese (full-width) character as
 * one and a half-width character (letters, digits, ASCII signs) as half; an emoji's surrogate
 * pair counts once.
 */
public class CharCounter implements InputFilter {

    private final int max;

    public CharCounter(int max) {
        this.max = max;
    }

    /** How many (full-width) characters may still be typed, rounded down. */
    public static int countLeft(CharSequence text, int max) {
        return (int) Math.floor(max - count(text));
    }

    /** The text's length in full-width characters. */
    public static double count(CharSequence text) {
        if (text == null) {
            return 0;
        }
        double count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLowSurrogate(c)) {
                continue;
            }
            count += c < 0x80 ? 0.5 : 1;
        }
        return count;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        double kept = count(dest.subSequence(0, dstart)) + count(dest.subSequence(dend, dest.length()));
        double room = max - kept;
        if (room <= 0) {
            return "";
        }
        double used = 0;
        int i = start;
        while (i < end) {
            char c = source.charAt(i);
            int step = Character.isHighSurrogate(c) && i + 1 < end ? 2 : 1;
            double weight = c < 0x80 ? 0.5 : 1;
            if (used + weight > room) {
                break;
            }
            used += weight;
            i += step;
        }
        if (i == end) {
            return null;
        }
        return source.subSequence(start, i);
    }
}
