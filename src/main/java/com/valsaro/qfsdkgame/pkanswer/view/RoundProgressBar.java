/*
 * Draws a circular progress ring: a full base circle, an optional centred percentage, and a
 * progress sweep starting at the top. The sweep is an arc in stroke style or a filled wedge in
 * fill style. Colours, sizes, max, progress, text display and style come from styled attributes
 * with fallback values. setProgress clamps the value and requests a redraw through postInvalidate;
 * the other setters only store a value, which the next draw uses.
 */
package com.valsaro.qfsdkgame.pkanswer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import res.R;

public class RoundProgressBar extends View {
    private Paint paint;
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;

    private int max;
    private float progress;
    private boolean textIsDisplayable;
    /**
     * Only STYLE_STROKE and STYLE_FILL draw progress; any other value draws just the base circle.
     */
    private int style;

    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;

    public RoundProgressBar(Context context) {
        this(context, null);
    }


    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        // Fallbacks apply where the attribute is absent; the getDimension fallbacks 15 and 5 are
        // used as pixel values. The array is recycled once all values are read.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Qfsdk_Pk_RoundProgressBar);

        roundColor = mTypedArray.getColor(R.styleable.Qfsdk_Pk_RoundProgressBar_qfsdk_pk_roundColor, 0xFFFF0000);
        roundProgressColor = mTypedArray.getColor(R.styleable.Qfsdk_Pk_RoundProgressBar_qfsdk_pk_roundProgressColor, 0xFF00FF00);
        textColor = mTypedArray.getColor(R.styleable.Qfsdk_Pk_RoundProgressBar_qfsdk_pk_roundPbTextColor, 0xFF00FF00);
        textSize = mTypedArray.getDimension(R.styleable.Qfsdk_Pk_RoundProgressBar_qfsdk_pk_roundPbTextSize, 15);
        roundWidth = mTypedArray.getDimension(R.styleable.Qfsdk_Pk_RoundProgressBar_qfsdk_pk_roundWidth, 5);
        max = mTypedArray.getInteger(R.styleable.Qfsdk_Pk_RoundProgressBar_qfsdk_pk_roundPbMax, 10);
        progress = mTypedArray.getInteger(R.styleable.Qfsdk_Pk_RoundProgressBar_qfsdk_pk_roundPbProgress, 0);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.Qfsdk_Pk_RoundProgressBar_qfsdk_pk_textIsDisplayable, true);
        style = mTypedArray.getInt(R.styleable.Qfsdk_Pk_RoundProgressBar_qfsdk_pk_roundPbStyle, 0);

        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is used, so the ring is centred at (center, center) and fits a square
        // view. The radius is pulled in by half the stroke width to keep the stroke inside the
        // view. For example, width 100 and roundWidth 10 give center 50 and radius 45.
        int center = getWidth() / 2;
        int radius = (int) (center - roundWidth / 2);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(center, center, radius, paint);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // The percentage is truncated: progress 3.7 of max 10 gives 37.
        int percent = (int) ((progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");

        // The text is drawn only in stroke style and only for a non-zero percentage; adding half
        // the text size to the baseline roughly centres it vertically.
        if (textIsDisplayable && percent != 0 && style == STYLE_STROKE) {
            canvas.drawText(percent + "%", center - textWidth / 2, center + textSize / 2, paint);
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);

        switch (style) {
            case STYLE_STROKE:
                paint.setStyle(Paint.Style.STROKE);
                // Starts at -90 degrees, which is the top, and sweeps clockwise in proportion:
                // progress 2.5 of max 10 gives 90 degrees.
                canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
                break;
            case STYLE_FILL:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // In fill style, zero progress draws nothing; with useCenter true, any other
                // progress draws a pie wedge.
                if (progress != 0) {
                    canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
                }
                break;
            default:
                break;
        }
    }

    public synchronized int getMax() {
        return max;
    }


    /**
     * Rejects a negative max but neither clamps the current progress nor redraws.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * Negative progress throws, and values above max are clamped: 12 with max 10 is stored as 10.
     * postInvalidate lets this be called from a thread other than the UI thread.
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }


    public int getCricleColor() {
        return roundColor;
    }

    /**
     * The colour, text and width setters only store the value; it shows on the next redraw, such
     * as the one setProgress requests.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
