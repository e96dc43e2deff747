// Stand-in for the sneagle scaleview library, which no registry serves: records the screen size that design pixels (a 720 x 1280 design) are scaled to.
package com.sneagle.scaleview;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScaleConfig {
    public static final int DESIGN_WIDTH = 720;
    public static final int DESIGN_HEIGHT = 1280;

    static float widthFactor = 1f;
    static float heightFactor = 1f;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        if (shortSide > 0) {
            widthFactor = (float) shortSide / DESIGN_WIDTH;
            heightFactor = (float) longSide / DESIGN_HEIGHT;
        }
    }
}
