/*
 * Text view that reports itself focused at all times, so a marquee ellipsize setting keeps
 * scrolling even while another view holds input focus; the constructors just forward to
 * AppCompatTextView.
 */
package com.sohu.qianfansdk.live.light;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //始终视为已获得焦点，使跑马灯保持滚动

    @Override
    public boolean isFocused() {
        return true;
    }

}
