/*
 * Spans each case-insensitive keyword match with the colour, scanning left to right and resuming
 * after a match, so "aaaa" with "aa" colours 0–2 and 2–4.
 */
package app.util2;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Colours each place where a search keyword occurs in a text (letters compared without case).
 */
public class TextHighlighter {

    public static CharSequence highlight(String text, String keyword, int color) {
        // An empty keyword would match at every position without advancing from and loop forever,
        // so it returns early.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int from = 0;
        while (from <= text.length() - keyword.length()) {
            if (text.regionMatches(true, from, keyword, 0, keyword.length())) {
                span.setSpan(new ForegroundColorSpan(color), from, from + keyword.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from += keyword.length();
            } else {
                from++;
            }
        }
        return span;
    }
}
