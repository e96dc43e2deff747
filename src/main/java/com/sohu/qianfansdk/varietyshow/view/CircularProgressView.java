/*
 * Draws a countdown ring. The constructor sets up two stroke paints of the same width. setProgress
 * animates the stored progress to a target over 200 ms, while setProgressNOAnimation sets it at
 * once. onDraw turns progress divided by maxProgress into a sweep angle. Both setters cancel a
 * running animator first, so only one animator ever writes progress, and detaching from the window
 * cancels it as well.
 */
package com.sohu.qianfansdk.varietyshow.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The answer countdown ring of the room games: a grey track and an arc that grows clockwise
 * from the top as the progress goes from 0 to the maximum.
 */
public class CircularProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float maxProgress = 100;
    private float progress;
    private ValueAnimator animator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 4 dp, for example 12 px at density 3. The track and the arc share it, so
        // the arc sits exactly over the track.
        float thickness = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(thickness);
        trackPaint.setColor(Color.argb(0x33, 0, 0, 0));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(thickness);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xff497dff);
    }

    public void setColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /** Moves to the given progress over a short animation. */
    public void setProgress(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current progress, even a value partway through an earlier
        // animation, so a new target continues from where the ring stands instead of jumping back.
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Jumps to the given progress. */
    public void setProgressNOAnimation(float target) {
        // Without this cancel, a running animator would overwrite the value set here on its next
        // frame.
        if (animator != null) {
            animator.cancel();
        }
        progress = target;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // ring inside the padded area instead of clipping it at the view's edges.
        float inset = arcPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, trackPaint);
        // The fraction is clamped to 0..1 and is 0 when maxProgress is zero or negative. For
        // example, progress 25 of 100 gives 0.25, a 90 degree sweep that starts at -90 (the top)
        // and runs clockwise to the right side.
        float fraction = maxProgress <= 0 ? 0 : Math.max(0, Math.min(1, progress / maxProgress));
        canvas.drawArc(bounds, -90, 360 * fraction, false, arcPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the update listener from changing progress and invalidating a view that is no
        // longer attached.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
