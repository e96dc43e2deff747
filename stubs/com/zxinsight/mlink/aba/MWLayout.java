// Stand-in for the deep-link SDK's inner parts (the SDK com.zxinsight stands in for; no registry serves it, and its marketing server can't be reached): the floating back bar's row.
package com.zxinsight.mlink.aba;

import android.content.Context;
import android.widget.LinearLayout;

public class MWLayout extends LinearLayout {
    public MWLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
