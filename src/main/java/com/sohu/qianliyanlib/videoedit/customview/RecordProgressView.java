/*
 * Draws a horizontal recording progress bar on a translucent background. White lines mark segment
 * boundaries, and a red range marks a deletion when enabled. Progress uses MAX_DURATION units
 * across the full width, while markers arrive as fractions of the width, and onDraw turns both
 * into pixels on every frame. Raising progress moves the bar at once, while lowering it animates
 * the bar back at a fixed speed.
 */
package com.sohu.qianliyanlib.videoedit.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import app.util2.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;

public class RecordProgressView extends View {

    private final static String TAG = RecordProgressView.class.getSimpleName();

    /**
     * Progress value that fills the full width; setProgress and the stored delete range both use
     * this scale.
     */
    public static final int MAX_DURATION = 2000;
    /**
     * Given in dp and turned into pixels once in initPaints.
     */
    private int markerWidth = 4;

    private int progress = 0;
    private RectF progressRect;
    private Paint progressPaint;
    private Paint whitePaint;

    /**
     * Own copy of segment boundaries as fractions 0..1 of the width.
     */
    private List<Float> segmentMarkers;
    private Paint markerPaint;

    private float deleteStart = 0;
    private float deleteEnd = 0;
    private RectF deleteRect;
    private Paint deletePaint;

    private int backgroundColor;
    private int whiteColor;
    private int alpha = 0xff;
    private boolean deleteMode;
    private int viewWidth;
    private int viewHeight;

    private final Interpolator interpolator = new LinearInterpolator();

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        deleteMode = false;
        markerWidth = DensityUtil.dpToPx(getContext(), markerWidth);

        backgroundColor = getResources().getColor(R.color.percent50translucentBlack);
        whiteColor = getResources().getColor(R.color.white);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        markerPaint.setStrokeWidth(markerWidth);
        markerPaint.setColor(whiteColor);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setColor(getResources().getColor(R.color.faceunityYellow));
        progressRect = new RectF();

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setStrokeWidth(markerWidth);
        whitePaint.setColor(getResources().getColor(R.color.white));

        deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        deletePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        deletePaint.setColor(getResources().getColor(R.color.deleteRed));
        deleteRect = new RectF();

        segmentMarkers = new ArrayList<Float>(0);
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the view; null
     * clears all markers.
     */
    public void setSegmentMarkers(List<Float> record) {
        Log.i(TAG, "updateSegmentMarker: " + record);
        segmentMarkers.clear();
        if (record != null) {
            segmentMarkers.addAll(record);
        }
        invalidate();
    }

    /**
     * Takes fractions of the width and stores them in MAX_DURATION units; onDraw divides back, so
     * 0.25 to 0.5 on a 400 px view covers pixels 100 to 200. Drawn only while deleteMode is true.
     */
    public void setDeleteRange(float start, float end) {
        this.deleteStart = start * MAX_DURATION;
        this.deleteEnd = end * MAX_DURATION;
        invalidate();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        invalidate();
    }

    /**
     * A larger value applies at once and stops any rollback animation; an equal or smaller value
     * goes to animateProgressTo, which returns at once when equal.
     */
    public void setProgress(int progress) {
        if (this.progress < progress) {
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            this.progress = progress;
            invalidate();
        } else {
            animateProgressTo(progress);
        }
    }

    private ValueAnimator progressAnimator = null;
    private float animationSpeed = -1f;

    /**
     * Runs linearly at animationSpeed units per millisecond, 3 by default: going from 900 to 300
     * takes 600 / 3 = 200 ms. Each frame truncates the interpolated value to int.
     */
    private void animateProgressTo(int progress) {
        if (this.progress == progress) {
            return;
        }
        if (animationSpeed <= 0) {
            animationSpeed = 3f;
        }

        final int startProgress = this.progress;
        final int endProgress = progress;

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        int duration = Math.abs(endProgress - startProgress);
        progressAnimator = ValueAnimator.ofFloat(0, 1);
        progressAnimator.setDuration((long) (duration / animationSpeed));
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = interpolator.getInterpolation(animation.getAnimatedFraction());
                float newProgress = startProgress + progress * (endProgress - startProgress);
                RecordProgressView.this.progress = (int) newProgress;
                invalidate();
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();

        canvas.drawColor(backgroundColor);

        // progress * viewWidth is divided by MAX_DURATION in int arithmetic before becoming float,
        // so progress 3 on a 1000 px view gives 1, not 1.5.
        float progressRight = progress * viewWidth / MAX_DURATION;
        if (segmentMarkers != null && segmentMarkers.size() > 0) {
            // The bar always reaches at least the last marker, even while progress is lower, so
            // recorded segments stay covered.
            float lastDeleteEnd = segmentMarkers.get(segmentMarkers.size() - 1) * viewWidth;
            if (progressRight < lastDeleteEnd) {
                progressRight = lastDeleteEnd;
            }
        }
        progressRect.set(0, 0, progressRight, viewHeight);
        canvas.save();
        canvas.drawRect(progressRect, progressPaint);
        canvas.restore();

        if (deleteMode) {
            float deleteLeft = deleteStart * viewWidth / MAX_DURATION;
            float deleteRight = deleteEnd * viewWidth / MAX_DURATION;
            deleteRect.set(deleteLeft, 0, deleteRight, viewHeight);
            canvas.save();
            canvas.drawRect(deleteRect, deletePaint);
            canvas.restore();
        }
        drawSegmentMarkers(canvas);
    }

    private void drawSegmentMarkers(Canvas canvas) {
        canvas.save();
        int count = segmentMarkers.size();
        for (int i = 0; i < count; i++) {
            // Each line is centred on this x and is markerWidth pixels wide.
            float time = segmentMarkers.get(i) * viewWidth;

            canvas.drawLine(time, 0, time, viewHeight, markerPaint);
        }
        canvas.restore();
    }

    private ValueAnimator recordingAnimator = null;

    /**
     * Only true has an effect: it drops any recordingAnimator and redraws; false changes nothing.
     */
    public void setRecording(boolean recording) {
        if (recording) {
            if (recordingAnimator != null) {
                recordingAnimator.cancel();
                recordingAnimator = null;
            }
            invalidate(); // 重绘
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (recordingAnimator != null) {
            recordingAnimator.cancel();
            recordingAnimator = null;
        }
    }
}
