package com.valsaro.qfsdkbase.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The horizontal strip that holds a tab indicator's tabs, styled by the style resource it is
 * built with.
 */
public class TabLayout extends LinearLayout {

    public TabLayout(Context context, int styleRes) {
        super(context, null, 0, styleRes);
        setOrientation(HORIZONTAL);
    }
}
