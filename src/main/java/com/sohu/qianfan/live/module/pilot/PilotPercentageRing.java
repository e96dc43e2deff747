/*
 * Draws a circular progress indicator: a filled disc at the ring radius, a smaller disc inside it,
 * and a stroked arc that starts at the top and grows clockwise by the angle passed to
 * setTargetAngle. Colours and sizes come from the PercentageRing attributes, with resource
 * defaults. onMeasure sizes the view and rebuilds the arc bounds around its centre, and onDraw
 * paints the three shapes from those bounds.
 */
package com.sohu.qianfan.live.module.pilot;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;


/**
 * 用于圆形百分比展示
 */
public class PilotPercentageRing extends View {

    public Paint centerPaint;//外环半径圆填充
    public Paint insidePaint;//内层圆填充
    public Paint arcPaint;//进度圆弧描边

    public RectF arcBounds;
    public int centerX;
    public int centerY;

    /**
     * 内层圆填充色
     */
    public int insideColor;
    /**
     * 外环半径圆填充色
     */
    public int centerColor;
    /**
     * 进度条颜色（进度完成部分）
     */
    public int arcColor;
    /**
     * 中心填充圆的半径长度
     */
    public int insideRadius;
    /**
     * 外环半径长度
     */
    public int ringRadius;
    /**
     * 外环环宽
     */
    public int strokeWidth;


    /**
     * 扇形起始角度，0°在正东方向
     */
    public float startAngle;
    /**
     * 扇形角度
     */
    public float sweepAngle;

    public PilotPercentageRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PilotPercentageRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by their index in the PercentageRing styleable array, not by
        // generated constants, so each index depends on the order of that declaration.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentageRing);
        insideColor = typedArray.getColor(0, getResources().getColor(R.color.white));
        centerColor = typedArray.getColor(2, getResources().getColor(R.color.white_10));
        arcColor = typedArray.getColor(4, getResources().getColor(R.color.app_theme));

        // getDimensionPixelOffset truncates each size to whole pixels, both for attribute values
        // and for the resource defaults.
        insideRadius = typedArray.getDimensionPixelOffset(1, getResources().getDimensionPixelOffset(R.dimen.px_60));
        ringRadius = typedArray.getDimensionPixelOffset(3, getResources().getDimensionPixelOffset(R.dimen.px_80));
        strokeWidth = typedArray.getDimensionPixelOffset(5, getResources().getDimensionPixelOffset(R.dimen.px_5));
        typedArray.recycle();
        initPaints();
    }

    public final void initPaints() {
        // -90 degrees puts the start of the arc at twelve o'clock, and positive sweeps run
        // clockwise on the Android canvas; a sweep of 0 draws nothing until setTargetAngle is
        // called.
        startAngle = -90;
        sweepAngle = 0;
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(centerColor);
        centerPaint.setStyle(Paint.Style.FILL);

        insidePaint = new Paint();
        insidePaint.setAntiAlias(true);
        insidePaint.setColor(insideColor);
        insidePaint.setStyle(Paint.Style.FILL);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);//环宽
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec);
        int height = measureDimension(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The centre follows the measured size, and the arc bounds are a square of side 2 ×
        // ringRadius around it, rebuilt on every measure pass.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        arcBounds = new RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
    }

    public final int measureDimension(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Without an exact size, the view asks for the ring plus one stroke width on each
            // side, capped by an AT_MOST limit: ringRadius 80 and strokeWidth 5 ask for 170, cut
            // to 150 under AT_MOST 150. The stroke is centred on the radius, so the arc reaches
            // only ringRadius + strokeWidth/2.
            result = (ringRadius + strokeWidth) * 2;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order matters. The outer-radius fill is painted first, then the inside circle over
        // it, and the arc last so it stays on top.
        canvas.drawCircle(centerX, centerY, ringRadius, centerPaint);
        canvas.drawCircle(centerX, centerY, insideRadius, insidePaint);
        // useCenter false draws only the stroked arc, not a wedge back to the centre.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
    }

    //设置内层圆填充色
    public void setInsideCicle(int colorId) {
        // Only the paint changes here and no redraw is requested, so the colour shows on the next
        // invalidate, such as the one setTargetAngle posts; callers pass a resolved colour value.
        this.insideColor = colorId;
        insidePaint.setColor(colorId);
    }

    //绘制进度条
    public void setTargetAngle(float angle) {
        // The angle is in degrees from startAngle, and 360 closes the ring; postInvalidate lets
        // this be called from any thread.
        this.sweepAngle = angle;
        postInvalidate();
    }

    public PilotPercentageRing(Context context) {
        // A null attribute set makes every colour and size fall back to its resource default.
        this(context, null);
    }
}
