package com.sohu.qianfan.utils;

/**
 * Money the server counts in cents, shown in yuan.
 */
public final class MoneyUtils {

    private MoneyUtils() {
    }

    /** 12345 cents give 123.45 yuan. */
    public static float toAmount(int cents) {
        return cents / 100f;
    }
}
