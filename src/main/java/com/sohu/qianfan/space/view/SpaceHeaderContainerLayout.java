/*
 * Vertical LinearLayout whose height is forced to an exact realHeight. realHeight defaults to the
 * width on the first measure, so the layout starts out square. originHeight records the width on
 * every pass, and setRealHeight changes the height and requests a new layout.
 */
package com.sohu.qianfan.space.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import app.log.qf.Logger;

/**
 *
 *   空间首页头部容器，未设置高度时高度与宽度相同
 *
 */
public class SpaceHeaderContainerLayout extends LinearLayout {


    public static final String TAG = SpaceHeaderContainerLayout.class.getSimpleName();

    public int originHeight = 0;
    public int realHeight = 0;

    public SpaceHeaderContainerLayout(@NonNull Context context) {
        super(context);
    }

    public SpaceHeaderContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaceHeaderContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SpaceHeaderContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Recorded on every pass, so getOriginHeight returns the square height even after a custom
        // height has been set.
        originHeight = width;

        // 高度由容器决定
        if (realHeight <= 0) {
            // Only the first pass without a positive value fills this, so a later width change
            // keeps the first width; for example, 1080 stays after the width becomes 720.
            realHeight = width;
        }
        Logger.log("onMeasure===", "高度：" + (realHeight) + "宽度：" + width);
        // EXACTLY overrides the parent's mode, so the children are measured against realHeight and
        // not the parent's limit.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public int getOriginHeight() {
        return originHeight;
    }

    // 设置真实高度
    public void setRealHeight(int realHeight) {
        // Passing 0 or less brings back the square default on the next measure, because onMeasure
        // then copies the width again.
        this.realHeight = realHeight;
        Logger.log(TAG, "高度：" + realHeight);
        requestLayout();
    }

    public int getRealHeight() {
        return realHeight;
    }
}
