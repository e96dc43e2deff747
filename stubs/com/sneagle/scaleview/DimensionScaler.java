// Stand-in for the sneagle scaleview library, which no registry serves: turns sizes given in design pixels into screen pixels.
package com.sneagle.scaleview;

import android.content.Context;

public class DimensionScaler {
    private static DimensionScaler instance;

    public static synchronized DimensionScaler getInstance(Context context) {
        if (instance == null) {
            ScaleConfig.init(context);
            instance = new DimensionScaler();
        }
        return instance;
    }

    public int scale(int designPx) {
        return Math.round(designPx * ScaleConfig.widthFactor);
    }

    public int scaleHeight(int designPx) {
        return Math.round(designPx * ScaleConfig.heightFactor);
    }

    public int scaleMargin(int designPx) {
        return scale(designPx);
    }

    public int scaleSize(float designPx) {
        return Math.round(designPx * ScaleConfig.widthFactor);
    }

    public int scalePixelSize(int designPx) {
        return scale(designPx);
    }

    public int scaleTextSize(int designPx) {
        return scale(designPx);
    }
}
