package com.valsaro.qfsdkgame.wheel.utils;

import java.util.Locale;

/**
 * Coin amounts for the prize tiles: below ten thousand as they are, above in 万 with one decimal
 * (12345 gives "1.2万").
 */
public final class MoneyFormatUtil {

    private MoneyFormatUtil() {
    }

    public static String format(long money) {
        if (money < 10000) {
            return String.valueOf(money);
        }
        return String.format(Locale.US, "%.1f万", money / 10000d);
    }
}
