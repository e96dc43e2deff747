package com.sohu.qianfan.utils;

import java.text.DecimalFormat;

public class NumberFormatter {

    private static String formatWithPattern(double num, String pattern) {
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(num);
    }

    /**
     * Groups thousands with at most two decimals: 1234567.891 gives "1,234,567.89", 5.0 gives "5".
     */
    public static String formatNumber(double num) {
        return formatWithPattern(num,",###.##");
    }

    /**
     * A number given as text, grouped as formatNumber does: "1234.5" gives "1,234.5". Text that is no
     * number comes back as it is.
     */
    public static String format(String num) {
        try {
            return formatNumber(Double.parseDouble(num));
        } catch (NumberFormatException | NullPointerException e) {
            return num;
        }
    }

    /**
     * A count given as text; ten thousand or more is shown in units of ten thousand with one
     * decimal: "123456" gives "12.3万", "9999" stays "9999".
     */
    public static String formatCount(String count) {
        try {
            long n = Long.parseLong(count.trim());
            if (n >= 10000) {
                return formatWithPattern(n / 10000.0, "0.#") + "万";
            }
            return String.valueOf(n);
        } catch (NumberFormatException | NullPointerException e) {
            return count;
        }
    }
}
