/*
 * A RelativeLayout whose measuring runs through a RatioLayoutHelper. The helper is created in each
 * constructor from the attribute set. onMeasure replaces both incoming specs with the helper's
 * result before RelativeLayout measures its children. The two RatioTarget setters forward their
 * values to the helper, which holds all ratio state.
 */
package com.sohu.qianfan.base.view.ratio;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import app.ratiolayout.RatioLayoutHelper;
import app.ratiolayout.RatioTarget;

public class RatioRelativeLayout extends RelativeLayout implements RatioTarget {

    /**
     * Created by initRatioHelper during construction; onMeasure and the setters depend on it being
     * non-null.
     */
    public RatioLayoutHelper ratioHelper;

    public RatioRelativeLayout(Context context) {
        super(context);
        initRatioHelper(context, null, 0, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRatioHelper(context, attrs, 0, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatioHelper(context, attrs, defStyleAttr, 0);
    }

    /**
     * Needs Lollipop because the four-argument RelativeLayout constructor starts there.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RatioRelativeLayout(Context context, AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRatioHelper(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Final since it is invoked from constructors; it binds the helper to this view and reads the
     * XML attributes.
     */
    public final void initRatioHelper(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        ratioHelper = new RatioLayoutHelper(this);
        ratioHelper.readAttributes(context, attrs);
    }

    /**
     * Width spec comes from index 0 and height spec from index 1 of the helper's array;
     * RelativeLayout's rules then apply within those sizes.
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
