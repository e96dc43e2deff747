/*
 * Banner whose height spec is replaced by an exact realHeight. On the first measure without a
 * positive height, realHeight is set to the given width, making the banner square. originHeight
 * records the width on every pass. setRealHeight changes the height and requests both layout and
 * redraw.
 */
package com.sohu.qianfan.space.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.youth.banner.Banner;

import app.log.qf.Logger;

/**
 *
 *   空间首页轮播图的定制View，该View主要封装banner
 *
 */
public class SpaceHeaderBannerLayout extends Banner {


    public static final String TAG = SpaceHeaderBannerLayout.class.getSimpleName();

    public int originHeight = 0;
    public int realHeight = 0;

    public SpaceHeaderBannerLayout(@NonNull Context context) {
        super(context);
    }

    public SpaceHeaderBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaceHeaderBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Recorded on every pass so that callers can compare the square height with a custom one
        // through getOriginHeight.
        originHeight = width;

        // 高度由容器决定
        if (realHeight <= 0) {
            // Set only once: after the first pass realHeight is positive, so a later width of 720
            // keeps a first value of 1080.
            realHeight = width;
        }
        Logger.log("onMeasure===", "高度：" + (realHeight) + "宽度：" + width);
        // EXACTLY overrides whatever mode the parent passed, so wrap_content or match_parent
        // heights are ignored.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public int getOriginHeight() {
        return originHeight;
    }

    // 设置真实高度
    public void setRealHeight(int realHeight) {
        // A value of 0 or below is replaced by the current width on the next measure.
        this.realHeight = realHeight;
        Logger.log(TAG, "高度：" + realHeight);
        requestLayout();
        invalidate();
    }

    public int getRealHeight() {
        return realHeight;
    }
}
