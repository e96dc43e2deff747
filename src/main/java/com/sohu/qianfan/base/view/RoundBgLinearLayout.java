/*
 * Gives a linear layout a GradientDrawable background built from XML attributes for fill color,
 * stroke, and either one radius or four per-corner radii. applyAttributes creates the drawable and
 * installs it, and the setters then change that same drawable. The one-argument constructor reads
 * no attributes and creates no drawable.
 */
package com.sohu.qianfan.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.sohu.qianfan.R;

/**
 * 设置带圆角的LinearLayout布局
 */
public class RoundBgLinearLayout extends LinearLayout {

    /**
     * 背景
     */
    public GradientDrawable background;

    public RoundBgLinearLayout(Context context) {
        super(context);
    }

    public RoundBgLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //获得相关的参数
        applyAttributes(context, attrs);
    }

    public RoundBgLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundBgLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    /**
     * 获得相关的参数
     *
     * @param context
     * @param attrs
     */
    public final void applyAttributes(Context context, AttributeSet attrs) {
        //获得提供的参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundBgLinearLayout);

        //背景颜色
        int bgColor = typedArray.getColor(R.styleable.RoundBgLinearLayout_bgSolidColor, 0x0);
        //描边颜色
        int strokeColor = typedArray.getColor(R.styleable.RoundBgLinearLayout_bgStrokeColor, 0x0);

        //统一控制四个角圆角的半径
        int bgRadius = typedArray.getDimensionPixelSize(R.styleable.RoundBgLinearLayout_bgRadius, 0x0);
        //左上
        int bgLeftTopRadius = typedArray.getDimensionPixelSize(R.styleable.RoundBgLinearLayout_bgLeftTopRadius, 0x0);
        //左下
        int bgLeftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.RoundBgLinearLayout_bgLeftBottomRadius, 0x0);
        //右上
        int bgRightTopRadius = typedArray.getDimensionPixelSize(R.styleable.RoundBgLinearLayout_bgRightTopRadius, 0x0);
        //右下
        int bgRightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.RoundBgLinearLayout_bgRightBottomRadius, 0x0);
        //描边宽度
        int bgStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.RoundBgLinearLayout_bgStrokeWidth, 0x0);
        //回收资源
        typedArray.recycle();

        //设置对应的属性
        background = new GradientDrawable();
        // Missing attributes read as 0 here, giving a transparent color and zero stroke width and
        // radii.
        background.setStroke(bgStrokeWidth, strokeColor);
        background.setColor(bgColor);

        //统一设置四角
        if (bgRadius > 0) {
            // A positive bgRadius overrides all four per-corner attributes.
            background.setCornerRadius(bgRadius);
        } else {
            // With every radius zero the corners stay square.
            if (bgLeftTopRadius > 0 || bgLeftBottomRadius > 0 || bgRightTopRadius > 0 || bgRightBottomRadius > 0) {
                // GradientDrawable takes x and y radius pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so each value is repeated.
                background.setCornerRadii(new float[]{bgLeftTopRadius, bgLeftTopRadius, bgRightTopRadius, bgRightTopRadius
                        , bgRightBottomRadius, bgRightBottomRadius, bgLeftBottomRadius, bgLeftBottomRadius});
            }
        }

        //设置背景
        setBackground(background);
    }

    /**
     * Same pair order as in applyAttributes; the parameter order differs from the array order,
     * with leftBottom placed last in the array.
     */
    public void setCustomCorners(int leftTop, int leftBottom, int rightTop, int rightBottom) {
        //刷新四角
        background.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom});
        //重新设置
        setBackground(background);
    }

    public void setSolidColor(int color) {

        background.setColor(color);
        setBackground(background);
    }

    public void setStrokeRes(int strokeWidth, int color) {
        // color is a color resource id resolved here, and strokeWidth is in pixels; setBackground
        // is not called again, the change goes to the drawable already installed.
        background.setStroke(strokeWidth, getResources().getColor(color));
    }
}
