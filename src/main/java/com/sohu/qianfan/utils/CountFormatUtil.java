package com.sohu.qianfan.utils;

import android.content.res.Resources;

/**
 * Counts as the lists and question pages show them (watchers, fans, likes, coins, answers), and the
 * system bar heights the home pages lay their state views out around.
 */
public class CountFormatUtil {

    /**
     * Ten thousand or more in units of ten thousand with one decimal: 123456 gives "12.3万", 9999
     * stays "9999".
     */
    public static String formatCount(long count) {
        return NumberFormatter.formatCount(String.valueOf(count));
    }

    public static String format(long count) {
        return formatCount(count);
    }

    public static String formatNumber(long count) {
        return formatCount(count);
    }

    public static String formatCoin(long coin) {
        return formatCount(coin);
    }

    public static String formatAnswerNum(long num) {
        return formatCount(num);
    }

    /**
     * The status bar's height in pixels, 0 where the system gives none.
     */
    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    /**
     * The navigation bar's height in pixels where the device shows one on screen, else 0.
     */
    public static int getBottomMarginOffset() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id == 0 || !res.getBoolean(id)) {
            return 0;
        }
        return systemDimen("navigation_bar_height");
    }

    private static int systemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
