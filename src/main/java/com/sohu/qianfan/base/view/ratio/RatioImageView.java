/*
 * An ImageView whose measure specs are rewritten by a RatioLayoutHelper before the normal image
 * measuring runs. Each constructor creates the helper bound to this view and lets it read the XML
 * attributes. onMeasure asks the helper for new width and height specs. The two setters forward
 * ratio settings to that same helper instance, which is the only state the class keeps.
 */
package com.sohu.qianfan.base.view.ratio;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import app.ratiolayout.RatioLayoutHelper;
import app.ratiolayout.RatioTarget;

public class RatioImageView extends ImageView implements RatioTarget {

    /**
     * Null until initRatioHelper runs from a constructor; every other method here reads it.
     */
    public RatioLayoutHelper ratioHelper;

    public RatioImageView(@NonNull Context context) {
        super(context);
        initRatioHelper(context, null, 0, 0);
    }

    public RatioImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRatioHelper(context, attrs, 0, 0);
    }

    public RatioImageView(@NonNull Context context, @Nullable AttributeSet attrs,
                         @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatioHelper(context, attrs, defStyleAttr, 0);
    }

    /**
     * Only API 21 and later provide the four-argument View constructor that this one chains to.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RatioImageView(@NonNull Context context, @Nullable AttributeSet attrs,
                         @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRatioHelper(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Final because constructors call it, so overriding could run code on a half-built subclass;
     * the helper receives this view and the possibly null attribute set.
     */
    public final void initRatioHelper(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        ratioHelper = new RatioLayoutHelper(this);
        ratioHelper.readAttributes(context, attrs);
    }

    /**
     * The incoming specs go to the helper first, and ImageView's own onMeasure then runs with the
     * returned pair, width at index 0 and height at index 1.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] sizeArr = ratioHelper.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(sizeArr[0], sizeArr[1]);
    }

    /**
     * Holds no copy here; the value goes straight to the helper.
     */
    @Override
    public void setRatio(float ratio) {
        ratioHelper.setRatio(ratio);
    }

    @Override
    public void setStandard(int standard) {
        ratioHelper.setStandard(standard);
    }
}
