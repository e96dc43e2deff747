/*
 * Keeps an image view's height tied to its width by a ratio read from XML attributes or set later,
 * defaulting to 3:2. onMeasure replaces the incoming height spec with an exact height of width
 * times heightRatio divided by widthRatio.
 */
package com.sohu.qianfan.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sohu.qianfan.R;

/**
 * @description:可以按照比例控制宽高的ImageView
 */

public class RatioImageView extends AppCompatImageView {

    public int widthRatio;
    public int heightRatio;

    public int defaultWidthRatio = 3;
    public int defaultHeightRatio = 2;

    public RatioImageView(Context context) {
        this(context, null);
    }

    /**
     * Integer math: width 300 at 3:2 gives 300 * 2 / 3 = 200 px, whatever height the parent
     * offered.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //保证当前控件的宽高比始终为ratio
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec) * heightRatio / widthRatio,
                MeasureSpec.EXACTLY));
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        try {
            widthRatio = array.getInteger(R.styleable.RatioImageView_width_ratio, 0);
            heightRatio = array.getInteger(R.styleable.RatioImageView_height_ratio, 0);
            // If either attribute is missing or zero, both fall back to the defaults, so a single
            // given ratio is never paired with a default.
            if (widthRatio == 0 || heightRatio == 0) {
                widthRatio = defaultWidthRatio;
                heightRatio = defaultHeightRatio;
            }
        } finally {
            array.recycle();
        }


    }

    /**
     * Takes effect at the next measure pass; no layout is requested here.
     */
    public void setHeightRatio(int heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setWidthRatio(int widthRatio) {
        this.widthRatio = widthRatio;
    }
}
