package app.util2;

import android.content.Context;

import com.sohu.qianfan.R;

import java.util.List;

import app.batch.StringPair;

/**
 * String joins for request and report parameters, and the byte-length rules of input fields. Text
 * width and digit checks stand in com.sohu.qianfan.utils.TextWidthUtils.
 */
public class StringUtils {

    /**
     * Joins the items with ",", for example uids "1","2" give "1,2". An empty list gives "".
     */
    public static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (String item : items) {
                if (sb.length() > 0) sb.append(',');
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * Same join as join: uploaded urls separated by ",".
     */
    public static String joinList(List<String> items) {
        return join(items);
    }

    /**
     * Each pair as "key,value" (or "key" alone), pairs separated by ";".
     */
    public static String joinAll(List<StringPair> pairs) {
        StringBuilder sb = new StringBuilder();
        if (pairs != null) {
            for (StringPair pair : pairs) {
                if (sb.length() > 0) sb.append(';');
                sb.append(pair);
            }
        }
        return sb.toString();
    }

    /**
     * joinAll followed by "|" and the suffix.
     */
    public static String joinWith(List<StringPair> pairs, String suffix) {
        return joinAll(pairs) + "|" + suffix;
    }

    /**
     * Turns full-width characters (U+FF01 to U+FF5E, and the ideographic space) into their ASCII
     * forms, so "１２３" becomes "123".
     */
    public static String normalize(String text) {
        if (text == null) return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /**
     * Length where each character outside ASCII counts 2 and each ASCII character 1.
     */
    public static int getByteLength(CharSequence text) {
        if (text == null) return 0;
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /**
     * The longest start of text whose getByteLength is at most maxBytes; "" when maxBytes is 0 or
     * less.
     */
    public static CharSequence truncateBytes(CharSequence text, int maxBytes) {
        if (text == null) return null;
        int length = 0;
        int end = 0;
        while (end < text.length()) {
            int next = length + (text.charAt(end) < 0x80 ? 1 : 2);
            if (next > maxBytes) break;
            length = next;
            end++;
        }
        return text.subSequence(0, end);
    }

    /**
     * True when the text holds something to look up: not null and not only whitespace.
     */
    public static boolean isValidQuery(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * The text, or "" for null.
     */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * A share template with each %holder% of R.array.shareHolder replaced by the value at the same
     * place (the anchor name first), e.g. "%anchorName%的直播" gives "Ann的直播". Null stays null.
     */
    public static String formatShareDes(Context context, String template, String... values) {
        if (template == null) return null;
        String[] holders = context.getResources().getStringArray(R.array.shareHolder);
        for (int i = 0; i < holders.length && i < values.length; i++) {
            if (holders[i] == null || values[i] == null) continue;
            template = template.replace("%" + holders[i] + "%", values[i]);
        }
        return template;
    }
}
