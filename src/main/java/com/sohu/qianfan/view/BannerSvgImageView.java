package com.sohu.qianfan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.opensource.svgaplayer.SVGAImageView;

import com.opensource.svgaplayer.SVGADrawable;

import org.jetbrains.annotations.Nullable;

public class BannerSvgImageView extends SVGAImageView {


    public BannerSvgImageView(Context context) {
        super(context);
    }

    public BannerSvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerSvgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        // With no SVGADrawable shown, the press itself performs the click and consumes the
        // event. In that case the click fires on down rather than on release.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !(getDrawable() instanceof SVGADrawable)) {
            // 未显示动画时，按下即触发点击并消费事件
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
