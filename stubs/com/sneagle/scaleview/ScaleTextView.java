// Stand-in for the sneagle scaleview library, which no registry serves: a TextView whose text size, given in design pixels, is scaled to the screen.
package com.sneagle.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ScaleTextView extends TextView {
    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DimensionScaler scaler = DimensionScaler.getInstance(context);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scaleSize(getTextSize()));
    }
}
