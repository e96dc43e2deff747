/*
 * A StartVideoView that ignores the height its parent offers. It forces an exact height equal to
 * the usable screen height minus the ad logo's height and twice the px_92 dimension, and passes
 * the width through unchanged.
 */
package com.sohu.qianfan.modules.start_advert.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;

import app.util2.AppUtils;

public class HalfScreenStartVideoView extends StartVideoView {
    public HalfScreenStartVideoView(Context context) {
        super(context);
    }

    public HalfScreenStartVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HalfScreenStartVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度 = 屏幕高度 - logo高度 - px_92*2

        int deviceHeight = AppUtils.getUsableHeight(getContext());//屏幕高度
        Drawable drawable = getResources().getDrawable(R.drawable.ad_logo);
        // The dimension is a float, and the cast truncates the result. For example, a usable
        // height of 1920, a logo height of 200 and px_92 = 92 give 1920 - (200 + 184) = 1536.
        int mHeight = (int) (deviceHeight - (drawable.getIntrinsicHeight() + getResources().getDimension(R.dimen.px_92) * 2));
        // EXACTLY replaces the parent's constraint, so the view measures to this height even when
        // its parent offers more or less.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
