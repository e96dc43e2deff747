/*
 * Divides an integer amount by 100, returning either a float or a two-decimal string; 1999 gives
 * "19.99".
 */
package app.util2;

import java.text.DecimalFormat;

public class MoneyFormatter {

    public static String formatPrice(int money) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(money / 100.0f);
    }

    public static float centsToYuan(int cents) {
        return cents / 100.0f;
    }

}
