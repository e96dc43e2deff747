/*
 * A WebView that clips its content to a rounded rectangle with a separate radius for each corner,
 * read from XML attributes. initView loads the four radii into cornerRadii. onMeasure caches the
 * view's size, and onDraw builds the clip path from that size and the current scroll offset.
 */
package com.sohu.qianfan.base.view.webapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.sohu.qianfan.R;

public class RoundWebview extends WebView {

    public int measuredWidth;
    public int measuredHeight;
    public float topLeftRadius = 0.0f;
    public float topRightRadius = 0.0f;
    public float bottomLeftRadius = 0.0f;
    public float bottomRightRadius = 0.0f;

    public int scrollX, scrollY;

    public Paint cornerPaint;
    public Paint clipPaint;
    /**
     * Eight floats, one x/y pair per corner, in the order top-left, top-right, bottom-right,
     * bottom-left that Path.addRoundRect reads.
     */
    public float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public RoundWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RoundWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clipPaint = new Paint();
        clipPaint.setXfermode(null);

        // A missing attribute gives radius 0, a square corner. The TypedArray is recycled once all
        // four values are read.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.RoundWebview);
        topLeftRadius = typeArray.getDimension(R.styleable.RoundWebview_top_left, 0.0f);
        topRightRadius = typeArray.getDimension(R.styleable.RoundWebview_top_right, 0.0f);
        bottomLeftRadius = typeArray.getDimension(R.styleable.RoundWebview_bottom_left, 0.0f);
        bottomRightRadius = typeArray.getDimension(R.styleable.RoundWebview_bottom_right, 0.0f);
        typeArray.recycle();
        // Argument order is clockwise, so bottomRight comes before bottomLeft, unlike the field
        // order above.
        setCornerRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }

    /**
     * Each corner gets the same x and y radius, so corners are circular arcs; topLeft 8 sets
     * entries 0 and 1 to 8.
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii[0] = topLeft;
        cornerRadii[1] = topLeft;

        cornerRadii[2] = topRight;
        cornerRadii[3] = topRight;

        cornerRadii[4] = bottomRight;
        cornerRadii[5] = bottomRight;

        cornerRadii[6] = bottomLeft;
        cornerRadii[7] = bottomLeft;
    }


    @Override public void onDraw(Canvas canvas) {
        // The canvas is drawn in scrolled content coordinates, so the rectangle starts at the
        // scroll offset to cover the visible area; with scrollY 300 and height 800 it spans 300 to
        // 1100.
        scrollX = getScrollX();
        scrollY = getScrollY();
        Path path = new Path();
//        用来绘制圆角的矩形，4个角
        path.addRoundRect(new RectF(scrollX, scrollY, scrollX + measuredWidth, scrollY + measuredHeight), cornerRadii, Path.Direction.CW);
        // The clip is set before super.onDraw so all web content is drawn inside the rounded
        // shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //设置控件宽高
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

}
