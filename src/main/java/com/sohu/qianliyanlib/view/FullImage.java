/*
 * All three constructors chain to the last one, which sets the scale type to center-crop after
 * super has read the layout attributes, so it overrides any XML scaleType.
 */
package com.sohu.qianliyanlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 大封面图：图片铺满整个控件（按比例裁切，不留边）。
 */
public class FullImage extends AppCompatImageView {

    public FullImage(Context context) {
        this(context, null);
    }

    public FullImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
