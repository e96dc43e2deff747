// Stand-in for the maker's common toolbox SDK (com.android.sohu.sdk), which no registry serves: screen-unit helpers.
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.widget.TextView;

public class DisplayUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Width in pixels of the view's text in its own paint. */
    public static int getTextWidth(TextView view) {
        CharSequence text = view.getText();
        return text == null ? 0 : (int) view.getPaint().measureText(text.toString());
    }
}
