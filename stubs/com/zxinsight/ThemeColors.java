// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the floating bar's colours: light text on a dark bar.
package com.zxinsight;

import android.graphics.Color;

public class ThemeColors {
    public static int getBackgroundColor() {
        return Color.BLACK;
    }

    public static int getTextColor() {
        return Color.WHITE;
    }
}
