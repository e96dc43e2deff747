/*
 * Draws a circular progress ring: a full gray circle with a yellow arc over it whose sweep comes
 * from the rate given to setRate, starting at the top and running clockwise. The ring size comes
 * from the layout params' width and height rather than the measured size, reduced to a square. The
 * integer progress and its maximum are stored and trigger redraws, but onDraw reads only rate.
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

public class TrailerloadProgressView extends View {

    private final RectF arcBounds;
    private final Paint backgroundPaint;
    private final Paint progressPaint;
    private final Context context;
    private int maxProgress = 200;
    private int progress = 0;
    private static final String TAG = "TrailerloadProgressView";
    private int baseOffset = 50;
    private int strokeWidth;

    public TrailerloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        strokeWidth =  DisplayConfig.getInstance().getProgressStrokeWidth();
        arcBounds = new RectF();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The smaller of the two sizes is used, so 100 by 80 gives an 80 by 80 ring anchored at
        // the top left.
        int width = this.getLayoutParams().width;
        int height = this.getLayoutParams().height;
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }

            /*
             * 绘制背景圆环
             */
        backgroundPaint.setColor(Color.rgb(204, 204, 204));
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // Bounds are inset by half the stroke so the stroke, centred on the oval's edge, stays
        // inside the view: stroke 8 on 80 px gives bounds 4 to 76.
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = width - strokeWidth / 2;
        arcBounds.bottom = height - strokeWidth / 2;
        canvas.drawArc(arcBounds, -90, 360, false, backgroundPaint);

        /*
         * 绘制进度圆环
         */
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = width - strokeWidth / 2;
        arcBounds.bottom = height - strokeWidth / 2;
        progressPaint.setColor(Color.rgb(254, 218, 71));
        // The sweep is rate times 360 degrees from -90, the top; rate 0.25 draws a quarter ring
        // ending at the right. rate starts at 0, so only the gray circle shows until setRate is
        // called.
        canvas.drawArc(arcBounds, -90, rate * 360, false, progressPaint);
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

    public void setRate(float rate) {
        this.rate = rate;
        invalidate();
    }

    private float rate;

    public void incrementProgress() {
        this.progress++;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        // postInvalidate can be called off the UI thread, unlike invalidate in the other setters.
        this.postInvalidate();
    }
}
