/*
 * Draws a background behind the TextView's text. Its left end is a filled half disc with an
 * outline, and its body and its top and bottom edges fade out toward the right. onMeasure stores
 * the size. onDraw then derives the radius and half stroke, paints the body, the left cap and the
 * edges, and lets TextView draw the text on top. All steps share one Paint and one RectF, which
 * are reset or overwritten at each step.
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
 * 只有左边是椭圆，右边是渐变
 */

public class GradientOvalLeftTextView extends TextView {

    // 尺寸 width height
    public int width, height;
    //画笔
    public Paint paint;

    /**
     * startColor colors the outline. endColor fills the left cap and starts the body gradient.
     */
    public int startColor;//start color
    public int endColor;//end color

    public int strokeWidth;//strokeWidth边缘的宽度
    public int halfStrokeWidth;//stroke二分之一的宽度
    public int radius;//布局的高度的二分之一
    public RectF rect;


    public GradientOvalLeftTextView(Context context) {
        this(context, null);
    }

    public GradientOvalLeftTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientOvalLeftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientOvalLeftTextView);
        startColor = ta.getColor(1, 0xffec9800);
        endColor = ta.getColor(0, 0x7f000000);
        strokeWidth = ta.getDimensionPixelSize(2, getResources().getDimensionPixelSize(R.dimen.px_2));
        ta.recycle();
    }

    /**
     * Fills the left half disc in endColor, then strokes its arc from 90 degrees (the bottom)
     * through the left to the top in startColor. The fill oval is inset by the whole stroke and
     * the stroke oval by half, so the outline's outer edge lies on the view bounds.
     */
    public final void drawLeftCap(Canvas canvas) {
        preparePaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(endColor);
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
     * Fills from the cap's center at x = radius to the full width, so there is no right cap. The
     * gradient runs from x 0 to width - radius into transparent, and CLAMP keeps everything past
     * that point transparent; with width 200 and height 40, the body is clear from x 180 to 200.
     */
    public final void drawBody(Canvas canvas) {
        preparePaint();
        paint.setStyle(Paint.Style.FILL);
        Shader shader = new LinearGradient(0, 0, width - radius, 0, endColor, 0x00000000, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        rect.left = radius;
        rect.right = width;
        rect.top = strokeWidth;
        rect.bottom = height - strokeWidth;
        canvas.drawRect(rect, paint);
    }

    /**
     * The top and bottom edges run from x = radius to the full width, half a stroke in from each
     * edge. They use the same gradient span as the body but start from startColor, so they fade
     * out along with it.
     */
    public final void drawStrokeLines(Canvas canvas) {
        preparePaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        Shader shader = new LinearGradient(0, 0, width - radius, 0, startColor, 0x00000000, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        Path path = new Path();
        path.moveTo(radius, halfStrokeWidth);
        path.lineTo(width, halfStrokeWidth);
        canvas.drawPath(path, paint);

        path.reset();
        path.moveTo(radius, height - halfStrokeWidth);
        path.lineTo(width, height - halfStrokeWidth);
        canvas.drawPath(path, paint);
    }

    /**
     * The reset clears drawBody's shader before drawLeftCap fills with a plain color.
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
     * Must run before the draw steps, which read radius, halfStrokeWidth and rect.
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
        // The body is drawn first, the cap and edges over it, and the text last.
        drawBody(canvas);
        drawLeftCap(canvas);
        drawStrokeLines(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
