/*
 * Draws a horizontal or vertical dashed line by drawing one short segment, shifting the canvas by
 * dash plus gap, and repeating. The constructor reads dash length, gap, thickness, colour and
 * orientation from attributes into fields, and copies colour and thickness into the paint once.
 * onMeasure stores the padded size in viewWidth and viewHeight and sets the thickness to
 * lineHeight. onDraw chooses a direction and loops until the stored length is covered.
 */
package com.sohu.qianfan.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;

public class DashView extends View {

    /**
     * 默认的画笔颜色
     */
    public static final int DEFAULT_LINE_COLOR = Color.GRAY;
    /**
     * 默认的横屏时的虚线的长度
     */
    public static final int DEFAULT_LINE_WIDTH = 4;
    /**
     * 默认的虚线的宽度
     */
    public static final int DEFAULT_LINE_HEIGHT = 2;
    /**
     * 默认的虚线之间的长度
     */
    public static final int DEFAULT_DASH_WIDTH = 4;
    /**
     * 横屏
     */
    public static final int ORIENTATION_HORIZONTAL = 0;
    /**
     * 竖屏
     */
    public static final int ORIENTATION_VERTICAL = 1;

    /**
     * 默认为横屏
     */
    public static final int DEFAULT_ORIENTATION = ORIENTATION_HORIZONTAL;

    public static final String TAG = DashView.class.getSimpleName();

    /**
     * 虚线之间空余的长度
     */
    public float dashWidth = DEFAULT_DASH_WIDTH;

    /**
     * 横屏时虚线的长度
     */
    public float lineWidth = DEFAULT_LINE_WIDTH;


    /**
     * 横屏时虚线的宽度
     */
    public float lineHeight = DEFAULT_LINE_HEIGHT;

    public int lineColor = DEFAULT_LINE_COLOR;
    /**
     * Length along each axis, set in onMeasure and read by the draw loops; both are 0 until the
     * first measure.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * 画笔
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Read from the dashOrientation attribute: 0 means horizontal and 1 means vertical.
     */
    public int orientation;

    public DashView(Context context) {
        this(context, null);
    }

    public DashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.DashView);//获取自定义属性和默认值
        // getDimension converts dp to float pixels, but the defaults are used as raw pixels, so a
        // missing attribute gives 4px dashes, not 4dp.
        dashWidth = ta.getDimension(R.styleable.DashView_dashWidth, DEFAULT_DASH_WIDTH);
        lineWidth = ta.getDimension(R.styleable.DashView_lineWidth, DEFAULT_LINE_WIDTH);
        lineHeight = ta.getDimension(R.styleable.DashView_lineHeight, DEFAULT_LINE_HEIGHT);
        lineColor = ta.getColor(R.styleable.DashView_lineColor, DEFAULT_LINE_COLOR);
        orientation = ta.getInteger(R.styleable.DashView_dashOrientation, DEFAULT_ORIENTATION);
        paint.setColor(lineColor);
        // lineHeight is the stroke thickness, and a stroke is centred on its path, which is why
        // the draw methods first shift by half of it.
        paint.setStrokeWidth(lineHeight);
        ta.recycle();
    }

    /**
     * 绘制横屏虚线
     */
    public final void drawHorizontalDash(Canvas canvas) {
        // save and restore undo the translates that build up in the loop, so later drawing is not
        // shifted.
        canvas.save();
        //计算每条线的点
        float[] pts = new float[]{0, 0, lineWidth, 0};
        //画布纵向移动画笔的长度的一半
        canvas.translate(0, lineHeight / 2);
        //根据每个虚线的长度以及虚线的空余部分的长度递增
        for (float i = 0; i <= viewWidth; i += lineWidth + dashWidth) {
            // Each dash starts at i, and a dash is drawn while i is at most viewWidth, so the last
            // one may run past the end. Example: width 20, dash 4, gap 4 gives starts at 0, 8 and
            // 16. lineWidth plus dashWidth must be positive, or the loop never ends.
            canvas.drawLines(pts, paint);
            //平移距离等于虚线的长度和虚线之间空余的长度的和
            canvas.translate(lineWidth + dashWidth, 0);
        }
        canvas.restore();
    }

    /**
     * 绘制纵屏虚线
     */
    public final void drawVerticalDash(Canvas canvas) {
        canvas.save();
        //计算每条线的点
        float[] pts = new float[]{0, 0, 0, lineWidth};
        //画布横向移动画笔的长度的一半
        canvas.translate(lineHeight / 2, 0);
        //根据每个虚线的长度以及虚线的空余部分的长度递增
        for (float i = 0; i <= viewHeight; i += lineWidth + dashWidth) {
            // Same stepping as the horizontal case, but along y and bounded by viewHeight.
            canvas.drawLines(pts, paint);
            //平移距离等于虚线的长度和虚线之间空余的长度的和
            canvas.translate(0, lineWidth + dashWidth);
        }
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //根据不同的方向绘制虚线
        if (orientation != ORIENTATION_VERTICAL) {
            drawHorizontalDash(canvas);
        } else {
            drawVerticalDash(canvas);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // MeasureSpec.getSize ignores the mode, so under wrap_content this is the size the parent
        // offers. Example: a 300px spec with 10px padding on each side gives 280.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        viewHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        if (orientation == ORIENTATION_HORIZONTAL) {
            // The thickness is lineHeight truncated to int, so 2.5px becomes 2px.
            setMeasuredDimension(viewWidth, (int) lineHeight);
        } else {
            setMeasuredDimension((int) lineHeight, viewHeight);
        }
    }


}
