/*
 * Draws a circular progress indicator: a translucent outer disc and a white inner disc sized from
 * DisplayConfig, then an orange arc clockwise from the top with a sweep of progress / maxProgress
 * × 360 degrees. While progress is below warningStart + 10, a short fixed arc starting at the
 * warningStart position is drawn as well, so a marker shows until progress passes it. The size
 * comes from the layout params, shrunk to the smaller side.
 */
package com.sohu.qianliyanlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.DisplayConfig;

public class CircleProgressView extends View {

    private static final String TAG = "CircleProgressView";

    private final RectF arcRect;
    private final Paint backgroundPaint;
    private final Paint progressPaint;
    private int maxProgress = 600;
    private int progress = 0;
    private int warningStart = 50;
    private int strokeWidth = DisplayConfig.getInstance().getProgressStrokeWidth();
    private final Context context;

    public CircleProgressView(Context context, AttributeSet attrs) {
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

        backgroundPaint.setColor(getResources().getColor(R.color.transparent_white_10));
        // Both discs are centered in the square, but their radii come from DisplayConfig and do
        // not follow the view size.
        canvas.drawCircle(width / 2, height / 2, DisplayConfig.getInstance().getOuterCircleDiameter() / 2, backgroundPaint);

        backgroundPaint.setColor(Color.rgb(255, 255, 255));
        canvas.drawCircle(width / 2, height / 2, DisplayConfig.getInstance().getInnerCircleDiameter() / 2, backgroundPaint);

        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Inset by half the stroke so the arc's stroke stays inside the view.
        arcRect.left = strokeWidth / 2;
        arcRect.top = strokeWidth / 2;
        arcRect.right = width - strokeWidth / 2;
        arcRect.bottom = height - strokeWidth / 2;
        progressPaint.setColor(Color.rgb(254, 177, 74));
        // The float cast avoids integer division: progress 150 of 600 sweeps 90 degrees.
        canvas.drawArc(arcRect, -90, (float) progress / maxProgress * 360, false, progressPaint);

        // With the defaults the marker starts at 50 / 600 × 360 − 90 = −60 degrees and sweeps 6
        // degrees; it is no longer drawn once progress reaches 60.
        if (progress < warningStart + 10) {
            canvas.drawArc(arcRect, ((float) warningStart / maxProgress * 360) - 90, (10f / maxProgress * 360), false, progressPaint);

        }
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
