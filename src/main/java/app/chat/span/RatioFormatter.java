/*
 * Returns toalCoin divided by USD, times ten, with two decimals: 250 and 100 give 25.00.
 */
package app.chat.span;

import java.text.DecimalFormat;

public class RatioFormatter {

    public static String formatRatio(long USD, long toalCoin) {
        float scalef = 10f;
        DecimalFormat ratioFormatter = new DecimalFormat("0.00");
        float redPack = (toalCoin / (float) (USD) * scalef);
        return ratioFormatter.format(redPack);
    }
}
