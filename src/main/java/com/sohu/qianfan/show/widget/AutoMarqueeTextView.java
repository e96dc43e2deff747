/*
 * A TextView that always reports itself as focused, so behaviour TextView ties to focus, such as
 * marquee scrolling, keeps running without real input focus.
 */
package com.sohu.qianfan.show.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoMarqueeTextView extends TextView {

    public AutoMarqueeTextView(Context context) {
        this(context, null);
    }

    public AutoMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true unconditionally means no real focus change can stop the marquee.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
