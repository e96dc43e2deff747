/*
 * Abstract RelativeLayout base that only forwards the three standard view constructors and
 * requires every subclass to accept arbitrary data through bindData.
 */
package com.sohu.qianfan.live.module.linkvideo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public abstract class BaseLinkTopLayout extends RelativeLayout{

    public BaseLinkTopLayout(Context context) {
        super(context);
    }

    public BaseLinkTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLinkTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Data may be null; each subclass decides how to render it.
     */
    public abstract void bindData(@Nullable Object data);
}
