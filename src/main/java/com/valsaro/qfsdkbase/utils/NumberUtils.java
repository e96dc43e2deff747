package com.valsaro.qfsdkbase.utils;

/**
 * Numbers written in Chinese characters.
 */
public class NumberUtils {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * 0 to 99 in Chinese: 3 gives "三", 10 gives "十", 12 gives "十二", 25 gives "二十五"; other values
     * come back as Arabic digits.
     */
    public static String toChineseNumber(int n) {
        if (n < 0 || n > 99) {
            return String.valueOf(n);
        }
        if (n < 10) {
            return DIGITS[n];
        }
        int tens = n / 10;
        int ones = n % 10;
        return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
    }
}
