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
}
