/*
 * Draws a filled circle, the update indicator, over an image whenever indicating is on. onLayout
 * records half the view's width and height. onDraw combines these with the drawable's bounds to
 * place the circle either at the top-right corner, inset by a margin, or just above and to the
 * right of the image. Color, margin, radius and corner mode are read from styleable attributes,
 * and setIndicating repaints only when the state changes.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sohu.qianfan.R;

/**
 * 自定义ImageView,提供一个更新指示器
 */

public class IndicateImageView extends AppCompatImageView {

    public boolean indicating;//是否设置指示器
    //指示器的半径
    public float radius;

    /**
     * Half the view's width and height, set in onLayout; onDraw treats centerX * 2 as the view's
     * width.
     */
    public int centerX, centerY;
    public float margin;
    public final int defaultColor = 0xFFFF0000;
    /**
     * Fallback radius in pixels, used when the radius attribute is absent.
     */
    public final int defaultSize = 8;
    //默认红色的指示器
    public int indicatorColor = 0;
    public boolean atEnd = false;//指示器是否显示在最边缘

    public Paint paint;

    public IndicateImageView(Context context) {
        this(context, null);
    }

    public IndicateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.IndicateImageView, defStyleAttr, 0);
        indicatorColor = ta.getColor(1, defaultColor);
        margin = ta.getDimension(2, 0);
        radius = ta.getDimension(3, defaultSize);
        atEnd = ta.getBoolean(0, false);
        ta.recycle();

        // One Paint for the circle, colored here; setIndicatorColor keeps its color in step.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(indicatorColor);
    }

    public boolean isIndicating() {
        return indicating;
    }

    /**
     * 设置是否显示更新指示器
     * 如果状态没有发生改变,则刷新失败
     */
    public boolean setIndicating(boolean indicating) {
        // Returns false with no repaint when nothing changes. postInvalidate may be called from
        // any thread.
        if (indicating == this.indicating) {
            return false;
        }
        this.indicating = indicating;
        postInvalidate();
        return true;
    }


    /**
     * Margin and radius take effect on the next draw.
     */
    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicating) {//如果显示指示器 则显示
            Rect rect = getDrawable().getBounds();
            int contentWidth = rect.width();
            int contentHeight = rect.height();
            // realMargin starts at the radius, so the circle's edge, not its center, sits margin
            // pixels in from the top and right.
            float circleX, circleY, realMargin = radius;
            // Corner mode: with margin 4 and radius 8 in a 100-wide view, the center lands at x
            // 88, y 12.
            if (margin > 0 || atEnd) {
                realMargin += margin;
                circleX = centerX * 2 - realMargin;
                circleY = realMargin;
            } else {
                // Otherwise the circle is placed relative to the drawable, which is taken as
                // centered. A drawable within 4 px of the view's width counts as filling it. For a
                // 100x100 view, a 60x60 drawable and radius 8, x = 50 + 30 + 12 = 92 and y = 50 -
                // 30 - 12 = 8.
                if (Math.abs(contentWidth - centerX * 2) <= 4) {//如果ImageView的宽度即为图片的宽度 则直接在图片的右上角显示
                    circleX = centerX * 2 - (int) (1.2f * radius);
                } else {//如果不同,则在图片的靠右边的上方显示
                    circleX = centerX + contentWidth / 2 + (int) (radius * 1.5f);
                }
                circleY = centerY - contentHeight / 2 - (int) (1.5f * radius);
            }

            // Keeps the center within the view's width and at least realMargin below the top, so a
            // tall drawable can't push the circle above the view.
            if (circleX > getWidth()) {
                circleX = getWidth();
            }
            if (circleY < realMargin) {
                circleY = realMargin;
            }

            canvas.drawCircle(circleX, circleY, radius, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Stored before super.onLayout so they are current for the next onDraw.
        centerX = (right - left) / 2;
        centerY = (bottom - top) / 2;
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        if (paint != null) {
            paint.setColor(indicatorColor);
        }
    }
}
