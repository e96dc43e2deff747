package app.live;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits input by a weighted length: chars 0–127 count one unit and every other char counts two.
 * maxChars therefore allows that many wide chars or twice as many ASCII chars.
 */
public class ByteLengthFilter implements InputFilter {
    private final int maxBytes;

    public ByteLengthFilter(int maxChars) {
        this.maxBytes = maxChars * 2;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = dest.length();
        int wideChars = 0;
        int replacedWide = 0;
        for (int i = 0; i < keep; i++) {
            char ch = dest.charAt(i);
            // A round trip through the signed byte keeps only 0x00–0x7F. 0x80–0xFF come back as
            // 0xFF80–0xFFFF, so they count as wide.
            if ((char) (byte) ch != ch) {
                wideChars++;
                if (i >= dstart && i < dend) {
                    replacedWide++;
                }
            }
        }
        keep += wideChars;  // wide chars take two units

        int newChars = 0;
        for (int i = 0; i < source.length(); i++) {
            char ch = source.charAt(i);
            if ((char) (byte) ch != ch) {
                newChars++;
            }
        }

        int remain = maxBytes;
        // The replaced span dstart..dend is credited back at its weighted length.
        remain -= (keep - (dend - dstart) - replacedWide); // check deleted code length;
        if (remain <= 0) {
            // Returning "" rejects the whole insertion, and returning null accepts source
            // unchanged.
            return "";
        }
        if (remain >= newChars + (end - start)) {
            // character to allow
            return null;    // keep original
        }

        // Cuts before the first char whose weighted position reaches end. For example, with remain
        // 3 and source "ab中", i=2 is wide, 3 <= 2+1, so the result is "ab".
        end = start + remain;
        // cut the source where the counted length reaches the limit
        int s = start;
        int charsInSurrogate = 0;
        for (int i = 0; i < source.length(); i++) {
            char ch = source.charAt(i);
            if ((char) (byte) ch != ch) {
                charsInSurrogate++;
            }
            if (end <= i + charsInSurrogate) {
                return source.subSequence(s, i);
            }
        }
        return source.subSequence(s, end);
    }

    /**
     * count remaining input area
     *
     * @param s  contents
     * @param ml max length
     * @return expected remaining. (if content length > ml, it will be negative)
     */
    public static int countRemaining(CharSequence s, int ml) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if ((char) (byte) ch != ch) {
                count++;
            }
        }

        // Halves the free units, with integer division truncating toward zero. For ml=10 and "ab中"
        // (weight 4), the result is (20-4)/2 = 8.
        return (ml * 2 - s.length() - count) / 2;
    }

    public static boolean canAppend(CharSequence exist, int maxLen, String add) {
        int wideChars = 0;
        for (int i = 0; i < exist.length(); i++) {
            char ch = exist.charAt(i);
            if ((char) (byte) ch != ch) {
                wideChars++;
            }
        }

        int newChars = 0;
        for (int i = 0; i < add.length(); i++) {
            char ch = add.charAt(i);
            if ((char) (byte) ch != ch) {
                newChars++;
            }
        }

        // An exact fit still counts as appendable.
        return maxLen * 2 - exist.length() - wideChars >= add.length() + newChars;
    }
}
