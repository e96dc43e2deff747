/*
 * A TextView that always reports itself as focused, so marquee ellipsizing keeps scrolling without
 * real input focus.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * support ellipsize auto marquee without focus
 */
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
     * TextView runs its marquee only for focused or selected views, and returning true here
     * satisfies that check.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
