/*
 * Draws a pill-shaped background behind the TextView's text: a filled body with rounded left and
 * right ends, and an outline whose top and bottom edges shade from the start color to the end
 * color. onMeasure stores the measured size. Each onDraw derives the radius and half stroke from
 * that size, then paints the fill, the left cap, the straight outline edges and the right cap, and
 * finally lets TextView draw the text on top. All drawing steps share one Paint and one RectF,
 * which are reset or overwritten at each step, so every step sets each value it needs.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sohu.qianfan.R;


/**
 * CustomView textView
 * 带渐变边缘
 */

public class GradientEdgeOvalLeftTextView extends TextView {

    // 尺寸 width height
    public int width, height;
    //画笔
    public Paint paint;

    public int startColor;//start color
    public int endColor;//end color
    public int fillColor;

    /**
     * Outline thickness in pixels. The fill is inset by the full stroke so that the outline sits
     * beside it rather than over it.
     */
    public int strokeWidth;//strokeWidth边缘的宽度
    public int halfStrokeWidth;//stroke二分之一的宽度
    public int radius;//布局的高度的二分之一
    /**
     * Scratch rectangle that every draw step reuses. It is created in computeSizes, so
     * computeSizes must run before any draw method.
     */
    public RectF rect;


    public GradientEdgeOvalLeftTextView(Context context) {
        this(context, null);
    }

    public GradientEdgeOvalLeftTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientEdgeOvalLeftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Colors and stroke width are read by styleable index. When an attribute is absent, the
        // defaults given here apply, and the stroke width falls back to a dimension resource.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientEdgeOvalLeftTextView);
        startColor = ta.getColor(1, 0xffec9800);
        endColor = ta.getColor(0, 0xffffed7b);
        fillColor = ta.getColor(2, 0x7f000000);
        strokeWidth = ta.getDimensionPixelSize(3, getResources().getDimensionPixelSize(R.dimen.px_2));
        ta.recycle();
    }

    /**
     * Fills the right half disc inside the outline, then strokes the right arc in endColor, the
     * same color the straight edges reach at width - radius. The arc starts at -90 degrees (the
     * top) and sweeps 180 degrees through the right to the bottom. With height 40 and stroke 2,
     * the fill oval spans y 2..38 and the stroke oval y 1..39, so the 2-pixel stroke covers 0..40.
     */
    public final void drawRightCap(Canvas canvas) {
        preparePaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        rect.left = width - height + strokeWidth;
        rect.top = strokeWidth;
        rect.bottom = height - strokeWidth;
        rect.right = width - strokeWidth;
        canvas.drawArc(rect, -90, 180, true, paint);


        preparePaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(endColor);
        paint.setStrokeWidth(strokeWidth);
        rect.left = width - height + halfStrokeWidth;
        rect.top = halfStrokeWidth;
        rect.bottom = height - halfStrokeWidth;
        rect.right = width - halfStrokeWidth;
        canvas.drawArc(rect, -90, 180, false, paint);
    }

    /**
     * Mirrors drawRightCap: the arc starts at 90 degrees (the bottom) and sweeps through the left
     * to the top in startColor. The oval is height wide from x 0, so its center sits at x =
     * radius, where the straight edges begin.
     */
    public final void drawLeftCap(Canvas canvas) {
        preparePaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        rect.left = strokeWidth;
        rect.top = strokeWidth;
        rect.bottom = height - strokeWidth;
        rect.right = height - strokeWidth;
        canvas.drawArc(rect, 90f, 180f, true, paint);

        preparePaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(startColor);
        paint.setStrokeWidth(strokeWidth);
        rect.left = halfStrokeWidth;
        rect.top = halfStrokeWidth;
        rect.bottom = height - halfStrokeWidth;
        rect.right = height - halfStrokeWidth;
        canvas.drawArc(rect, 90f, 180f, false, paint);

    }

    /**
     * Covers only the straight middle between the two cap centers, since the caps' half discs fill
     * the rounded ends.
     */
    public final void drawFill(Canvas canvas) {
        preparePaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        rect.left = radius;
        rect.right = width - radius;
        rect.top = strokeWidth;
        rect.bottom = height - strokeWidth;
        canvas.drawRect(rect, paint);
    }

    /**
     * Draws the top and bottom edges from x = radius to width - radius, each half a stroke in from
     * the view's edge. The gradient spans x 0 to width - radius, so the right end is exactly
     * endColor and matches the right cap.
     */
    public final void drawStrokeLines(Canvas canvas) {
        preparePaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        Shader shader = new LinearGradient(0, 0, width - radius, 0, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        Path path = new Path();
        path.moveTo(radius, halfStrokeWidth);
        path.lineTo(width - radius, halfStrokeWidth);
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(radius, height - halfStrokeWidth);
        path.lineTo(width - radius, height - halfStrokeWidth);
        canvas.drawPath(path, paint);
    }

    /**
     * Creates the shared Paint on first use and resets it afterwards. Without the reset, the
     * gradient shader from drawStrokeLines would carry into the right cap.
     */
    public final void preparePaint() {
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
        }
        paint.setAntiAlias(true);
    }

    /**
     * Halving is integer division, so odd values round down; for example, stroke 3 gives
     * halfStrokeWidth 1.
     */
    public final void computeSizes() {//计算大小
        radius = height / 2;
        if (rect == null) {
            rect = new RectF();
        }
        halfStrokeWidth = strokeWidth / 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        computeSizes();
        drawFill(canvas);
        drawLeftCap(canvas);
        drawStrokeLines(canvas);
        drawRightCap(canvas);
        // Text is drawn last so it sits above the shapes.
        super.onDraw(canvas);
    }

    /**
     * Caches the measured size that every draw step reads.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
