/*
 * A LinearLayout that defers its measure specs to a RatioLayoutHelper. Constructors build the
 * helper and pass it the attribute set. onMeasure swaps in the helper's width and height specs
 * before LinearLayout lays out its children. setRatio and setStandard update the helper through
 * the RatioTarget interface.
 */
package com.sohu.qianfan.base.view.ratio;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.ratiolayout.RatioLayoutHelper;
import app.ratiolayout.RatioTarget;

public class RatioLinearLayout extends LinearLayout implements RatioTarget {

    /**
     * The single piece of state; it is set once per constructor through initRatioHelper and used
     * by measuring and both setters.
     */
    public RatioLayoutHelper ratioHelper;

    public RatioLinearLayout(Context context) {
        super(context);
        initRatioHelper(context, null, 0, 0);
    }

    public RatioLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRatioHelper(context, attrs, 0, 0);
    }

    public RatioLinearLayout(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatioHelper(context, attrs, defStyleAttr, 0);
    }

    /**
     * Guarded because the four-argument LinearLayout constructor was added in Lollipop.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RatioLinearLayout(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRatioHelper(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Final so that constructor calls always reach this code; the one-argument constructor passes
     * null attributes.
     */
    public final void initRatioHelper(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        ratioHelper = new RatioLayoutHelper(this);
        ratioHelper.readAttributes(context, attrs);
    }

    /**
     * Children are measured against the helper's specs, index 0 for width and index 1 for height,
     * not against the specs the parent passed in.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] sizeArr = ratioHelper.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(sizeArr[0], sizeArr[1]);
    }

    @Override
    public void setRatio(float ratio) {
        ratioHelper.setRatio(ratio);
    }

    @Override
    public void setStandard(int standard) {
        ratioHelper.setStandard(standard);
    }
}
