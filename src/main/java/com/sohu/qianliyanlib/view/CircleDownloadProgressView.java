/*
 * Draws a ring-shaped download indicator: a full gray ring, then a yellow arc clockwise from the
 * top whose sweep is rate times 360 degrees. The size comes from the layout params, shrunk to the
 * smaller side so the ring stays circular. Progress setters store a value and request a redraw,
 * but the drawn arc depends only on rate.
 */
package com.sohu.qianliyanlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianliyanlib.util.DisplayConfig;

public class CircleDownloadProgressView extends View {

    private static final String TAG = "CircleDownloadProgressView";

    private final RectF arcRect;
    private final Paint backgroundPaint;
    private final Paint progressPaint;
    private int maxProgress = 600;
    private int progress = 0;
    private int startAngle = 50;
    /**
     * Ring thickness in pixels, read once from DisplayConfig when the view is created.
     */
    private int strokeWidth = DisplayConfig.getInstance().getDownloadStrokeWidth();
    private final Context context;
    private float rate;

    public CircleDownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        arcRect = new RectF();
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The declared layout size is read instead of the measured size, so the layout must give
        // exact pixel dimensions.
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;

        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        backgroundPaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // Insetting by half the stroke keeps the whole stroke inside the view; for 100 px and a
        // stroke of 8 the ring runs from 4 to 96.
        arcRect.left = strokeWidth / 2;
        arcRect.top = strokeWidth / 2;
        arcRect.right = width - strokeWidth / 2;
        arcRect.bottom = height - strokeWidth / 2;
        // An angle of -90 starts at the top, and the sweep goes clockwise.
        canvas.drawArc(arcRect, -90, 360, false, backgroundPaint);

        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        arcRect.left = strokeWidth / 2;
        arcRect.top = strokeWidth / 2;
        arcRect.right = width - strokeWidth / 2;
        arcRect.bottom = height - strokeWidth / 2;
        progressPaint.setColor(Color.rgb(0xfe, 0xda, 0x47));
        // Example: a rate of 0.25 sweeps 90 degrees, ending at the right side.
        canvas.drawArc(arcRect, -90, 360 * rate, false, progressPaint);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }


    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Rate is the fraction of the ring to fill; 1 draws the full circle.
     */
    public void setRate(float rate) {
        this.rate = rate;
        invalidate();
    }

    public void incrementProgress() {
        this.progress += 1;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * postInvalidate lets this be called from a background thread, where invalidate cannot be
     * used.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

}
