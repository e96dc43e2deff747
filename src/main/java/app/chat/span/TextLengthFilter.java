/*
 * Limits text by a weighted length in which each non-ASCII character counts as two units and each
 * other character as one. The constructor's limit is in two-unit characters, so it is doubled.
 * filter trims or rejects edits that would pass the limit, and countAvailable and fits apply the
 * same weighting to whole strings.
 */
package app.chat.span;

import android.text.InputFilter;
import android.text.Spanned;

public class TextLengthFilter implements InputFilter {
    public final int maxLength;

    public TextLengthFilter(int maxLength) {
        this.maxLength = maxLength * 2;
    }

    /**
     * 最多还可输入几个汉字（最小取整）
     */
    public static int countAvailable(CharSequence str, int maxLength) {
        int chineseCount = 0;
        for (int i = 0; i < str.length(); i++) {
            if (isChinese(str.charAt(i))) {
                chineseCount++;
            }
        }
        // The remaining units are halved and floored: with maxLength 10 and "ab中", the weight is 3
        // + 1 = 4, so (20 - 4) / 2 = 8.
        return (maxLength * 2 - (str.length() + chineseCount)) / 2;
    }

    /**
     * 判断当前字符串加上后缀后是否不超过最大字符限制
     */
    public static boolean fits(CharSequence str, int maxLength, String suffix) {
        int chineseCount = 0;
        for (int i = 0; i < str.length(); i++) {
            if (isChinese(str.charAt(i))) {
                chineseCount++;
            }
        }
        int chineseCountExtra = 0;
        for (int i = 0; i < suffix.length(); i++) {
            if (isChinese(suffix.charAt(i))) {
                chineseCountExtra++;
            }
        }
        return maxLength * 2 - (str.length() + chineseCount) >= suffix.length() + chineseCountExtra ? true : false;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        int mylength = 0;
        for (int i = 0; i < dest.length(); i++) {
            if (isChinese(dest.charAt(i)) && (i < dstart || i >= dend)) {
                //每一个汉字额外计一个长度
                mylength++;
            }
        }

        int srcLength = 0;
        for (int i = 0; i < source.length(); i++) {
            if (isChinese(source.charAt(i))) {
                //每一个汉字额外计一个长度
                srcLength++;
            }
        }


        // The weight of the text that remains outside the replaced range dstart..dend is
        // subtracted from the limit.
        int remainLength = maxLength - (dest.length() + mylength - (dend - dstart));
        // With no room left the insert is rejected. A source whose whole weight fits is accepted
        // unchanged by returning null.
        if (remainLength <= 0) {
            return "";
        }
        if (remainLength >= end - start + srcLength) {
            return null;
        }

        int charStartLength = remainLength + start;

        int charOffset = 0;
        for (int i = 0; i < source.length(); i++) {
            if (isChinese(source.charAt(i))) {
                charOffset++;
            }
            // The source is cut at the first index where the running weight reaches the remainder:
            // with 3 units left and "中文a", index 1 gives 1 + 2 = 3, so only "中" is kept.
            if (charStartLength <= i + charOffset) {
                return source.subSequence(start, i);
            }
        }

        return source.subSequence(start, charStartLength);

    }

    /**
     * 判断是否为非ASCII字符（按两个长度计算）
     */
    private static boolean isChinese(char c) {
        if ((byte) c != c)
            return true;
        else
            return false;
    }

}
