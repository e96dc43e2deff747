/*
 * ImageView whose height spec is replaced by an exact realHeight. When no positive height has been
 * set, realHeight becomes the measured width, so the image starts out square. originHeight holds
 * the width from each pass, and setRealHeight switches to a custom height and requests a new
 * layout.
 */
package com.sohu.qianfan.space.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import app.log.qf.Logger;

/**
 *
 *空间头部封面图，未设置高度时高度与宽度相同
 */
public class SpaceHeaderCoverView extends ImageView {
    public static final String TAG = SpaceHeaderCoverView.class.getSimpleName();
    public SpaceHeaderCoverView(@NonNull Context context) {
        super(context);
    }

    public SpaceHeaderCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaceHeaderCoverView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SpaceHeaderCoverView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int realHeight=0;
    public int originHeight = 0;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Updated on every pass, so getOriginHeight follows the current width even after
        // realHeight has been fixed.
        originHeight=width;

        // 高度由容器决定
        if (realHeight>0){

        }else{
            // Filled only while realHeight is 0 or below, so the first width seen, for example
            // 1080, is kept if the width later drops to 720.
            realHeight=width;
            Logger.log(TAG,"高度："+realHeight);
        }

        // EXACTLY replaces the parent's mode, so the drawable's own size has no effect on the
        // height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getOriginHeight() {
        return originHeight;
    }

    //设置真实高度
    public void setRealHeight(int realHeight) {
        // A value of 0 or below is replaced by the current width on the next measure.
        this.realHeight = realHeight;
        Logger.log(TAG,"高度："+realHeight);
        requestLayout();
    }

    public int getRealHeight() {
        return realHeight;
    }
}
