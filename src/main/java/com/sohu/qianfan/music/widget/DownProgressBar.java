/*
 * A ProgressBar that draws its own look on each draw: a white circle outline sized from the view
 * width, and the progress value as centered white "N%" text. It keeps progress in its own field
 * and never passes it to ProgressBar, so the drawing reflects only the value set through this
 * class.
 */
package com.sohu.qianfan.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.util2.DensityUtil;

public class DownProgressBar extends ProgressBar {

    private Paint arcPaint;

    public DownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    private int progress;

    /**
     * Stores the value without calling super, and uses postInvalidate so a redraw can be requested
     * from a thread other than the UI thread.
     */
    @Override
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawArc(canvas);
        drawProgressText(canvas);
    }

    private void drawProgressText(Canvas canvas) {
        Rect abounds = new Rect(0, 0, getWidth(), getHeight());
        Paint apaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        apaint.setStrokeWidth(2);
        apaint.setTextSize(DensityUtil.toPixels(getContext(), 10));
        String progressPercentageText = progress + "%";
        apaint.setColor(Color.WHITE);
        Paint.FontMetricsInt fontMetrics = apaint.getFontMetricsInt();
        // Centers the text vertically with integer division: for height 40 with top -10 and bottom
        // 3, the baseline is (40 + 0 - 3 + 10) / 2 = 23.
        int baseline = (abounds.bottom + abounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        apaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progressPercentageText, abounds.centerX(), baseline, apaint);

    }

    private RectF arcRect;

    private void drawArc(Canvas canvas) {
        arcPaint.setStrokeWidth(DensityUtil.toPixels(getContext(), 1));
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.WHITE);
        // Holds half the width, so the square bounds run from 1 to 2*half-1. Width 50 gives 1 to
        // 49, and height is not used. The rect is created on the first draw only and reused
        // afterwards.
        int width = getWidth() / 2;
        int left = width - (width - 1);
        int right = width + (width - 1);
        if (arcRect == null) {
            arcRect = new RectF(left, left, right, right);
        }
        canvas.drawArc(arcRect, 0, 360, true, arcPaint);
    }
}
