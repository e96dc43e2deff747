// Stand-in for the pull-to-refresh library's circular progress view, which no registry serves: draws a ring arc for progress, or a spinning arc while indeterminate.
package com.handmark.pulltorefresh.library.customloading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring-shaped progress view: setProgress animates the arc toward the target over 400 ms,
 * setProgressNOAnimation jumps there, and startAnimation turns a fixed 90-degree arc once a second
 * until stopAnimation or detach. The sweep is progress divided by maxProgress, clamped to 0..1 and
 * scaled to 360 degrees.
 */
public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float maxProgress = 100f;
    private float progress;
    private boolean indeterminate;
    private float startAngle = -90f;
    private ValueAnimator progressAnimator;
    private ValueAnimator spinAnimator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF2196F3);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setThickness(int thickness) {
        paint.setStrokeWidth(thickness);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /** Moves the arc to the new progress over 400 ms. */
    public void setProgress(float target) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(progress, target);
        progressAnimator.setDuration(400);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    public void setProgressNOAnimation(float progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        this.progress = progress;
        invalidate();
    }

    /** Starts turning the arc (shown while indeterminate). */
    public void startAnimation() {
        stopAnimation();
        spinAnimator = ValueAnimator.ofFloat(0f, 360f);
        spinAnimator.setDuration(1000);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = -90f + (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinAnimator.start();
    }

    /** Stops turning the arc. */
    public void stopAnimation() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        startAngle = -90f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getPaddingLeft() + size - inset, getPaddingTop() + size - inset);
        float sweep = indeterminate ? 90f : 360f * Math.max(0f, Math.min(1f, progress / maxProgress));
        canvas.drawArc(bounds, startAngle, sweep, false, paint);
    }
}
