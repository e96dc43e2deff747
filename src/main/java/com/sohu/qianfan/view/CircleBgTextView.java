/*
 * Draws a filled anti-aliased circle, then an optional bitmap, behind a TextView's text;
 * setBgColor and setImageDrawable change that state and invalidate so onDraw repaints.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import resource.R;

public class CircleBgTextView extends TextView {
    private int bgColor = 0;
    private Paint circlePaint;
    private Bitmap image;

    public CircleBgTextView(Context context) {
        this(context, null);
    }

    public CircleBgTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CircleBgTextView);
        // Reads index 0 of the styleable; without that attribute bgColor stays 0, which is a fully
        // transparent color.
        bgColor = arr.getColor(0, bgColor);
        arr.recycle();

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(bgColor);
    }

    public void setBgColor(int color) {
        bgColor = color;
        circlePaint.setColor(color);
        invalidate();
    }

    public void setImageDrawable(BitmapDrawable d) {
        if (null == d) {
            image = null;
        } else {
            image = d.getBitmap();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int w = getWidth(), h = getHeight();
        // The radius is half the shorter side, so a 100x60 view gets radius 30 centered at (50,
        // 30).
        final float r = w > h ? h / 2f : w / 2f;
        canvas.drawCircle(w / 2, h / 2, r, circlePaint);
        if (null != image) {
            Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
            // The bitmap is stretched to the whole view rectangle, not clipped to the circle.
            Rect des = new Rect(0, 0, w, h);
            Paint p = new Paint();
            p.setAntiAlias(true);
            canvas.drawBitmap(image, src, des, p);
        }
        // Calling super last puts the text above the circle and bitmap.
        super.onDraw(canvas);
    }
}
