package app.util2;

/**
 * Finds and removes emoji: characters outside the Basic Multilingual Plane, and the symbol blocks
 * of the plane that emoji use.
 */
public class EmojiUtil {

    public static boolean containsEmoji(CharSequence text) {
        if (text == null) return false;
        String s = text.toString();
        for (int i = 0; i < s.length(); ) {
            int codePoint = s.codePointAt(i);
            if (isEmoji(codePoint)) return true;
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * text without its emoji; the other characters keep their order.
     */
    public static String removeEmoji(CharSequence text) {
        if (text == null) return null;
        String s = text.toString();
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ) {
            int codePoint = s.codePointAt(i);
            if (!isEmoji(codePoint)) sb.appendCodePoint(codePoint);
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)   // miscellaneous symbols, dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)   // arrows and stars
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)   // variation selectors
                || codePoint == 0x200D;                           // zero-width joiner
    }
}
