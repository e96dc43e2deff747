package com.sohu.qianfansdk.varietyshow.util;

import android.widget.TextView;

/**
 * View helpers of the games.
 */
public class ViewUtils {

    /** Sets a text view's compound drawables from resource ids; null leaves that side empty. */
    public static void setDrawables(TextView view, Integer left, Integer top, Integer right, Integer bottom) {
        view.setCompoundDrawablesWithIntrinsicBounds(left == null ? 0 : left, top == null ? 0 : top,
                right == null ? 0 : right, bottom == null ? 0 : bottom);
    }
}
