package com.sohu.qianliyanlib.videoedit.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import com.sohu.qianfan.R;

/**
 * Record button of the recording page. Hold it to record while pressed, or tap it to start and tap
 * again to stop. It is drawn by its container (RecordButtonContainer calls drawButton after its
 * children), so its ring can grow past its own bounds while recording.
 */
public class NewRecordButton extends View {

    /** Waiting: white ring around a yellow disc. */
    public static final int STATE_IDLE = 1;
    /** Held down: recording until released. */
    public static final int STATE_PRESSED = 2;
    /** Started by a tap: recording until the next tap. */
    public static final int STATE_RECORDING = 4;

    /** Told what the user did; the recording page turns each into a RecordButtonEvent. */
    public interface TouchCallback {
        /** Held long enough: recording while held starts. */
        void onPressStart();

        /** Released after a hold. */
        void onPressEnd();

        /** Tapped while waiting: recording starts until the next tap. */
        void onRecordAbort();

        /** Tapped while recording after a tap: recording stops. */
        void onRecordResume();

        /** Recording ended by the page (setRecordState back to idle while recording). */
        void onRecordFinish();
    }

    /** The container that draws this button; told to redraw when the button changes. */
    public interface RefreshCallback {
        void refresh();
    }

    private static final float RING_EXPANDED_SCALE = 1.3f;
    private static final long ANIMATION_MS = 250;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF innerRect = new RectF();
    private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private int recordState = STATE_IDLE;
    private TouchCallback touchCallback;
    private RefreshCallback refreshCallback;
    private ValueAnimator animator;
    /** 0 = waiting look, 1 = recording look. */
    private float progress;
    private boolean longPressed;

    private final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            if (recordState == STATE_IDLE) {
                longPressed = true;
                recordState = STATE_PRESSED;
                animateTo(1f);
                if (touchCallback != null) {
                    touchCallback.onPressStart();
                }
            }
        }
    };

    public NewRecordButton(Context context) {
        this(context, null);
    }

    public NewRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(getResources().getColor(R.color.white));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.cover_yellow));
    }

    public void setTouchCallback(TouchCallback callback) {
        this.touchCallback = callback;
    }

    public void setFreshCallback(RefreshCallback callback) {
        this.refreshCallback = callback;
        redraw();
    }

    public int getRecordState() {
        return recordState;
    }

    /**
     * The page's view of the recording: STATE_RECORDING when it started one itself (countdown),
     * STATE_IDLE when it stopped.
     */
    public void setRecordState(int state) {
        if (state == recordState) {
            return;
        }
        int old = recordState;
        recordState = state;
        removeCallbacks(longPressTask);
        animateTo(state == STATE_IDLE ? 0f : 1f);
        if (state == STATE_IDLE && old != STATE_IDLE && touchCallback != null) {
            touchCallback.onRecordFinish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                if (recordState == STATE_IDLE) {
                    postDelayed(longPressTask, longPressTimeout);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressTask);
                if (longPressed) {
                    longPressed = false;
                    recordState = STATE_IDLE;
                    animateTo(0f);
                    if (touchCallback != null) {
                        touchCallback.onPressEnd();
                    }
                } else if (recordState == STATE_IDLE) {
                    recordState = STATE_RECORDING;
                    animateTo(1f);
                    if (touchCallback != null) {
                        touchCallback.onRecordAbort();
                    }
                } else if (recordState == STATE_RECORDING) {
                    recordState = STATE_IDLE;
                    animateTo(0f);
                    if (touchCallback != null) {
                        touchCallback.onRecordResume();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressTask);
                if (longPressed) {
                    longPressed = false;
                    recordState = STATE_IDLE;
                    animateTo(0f);
                    if (touchCallback != null) {
                        touchCallback.onPressEnd();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ANIMATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                redraw();
            }
        });
        animator.start();
    }

    private void redraw() {
        if (refreshCallback != null) {
            refreshCallback.refresh();
        } else {
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(longPressTask);
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a container the drawing happens in drawButton, on the container's canvas.
        if (refreshCallback == null) {
            drawShape(canvas, getWidth() / 2f, getHeight() / 2f);
        }
    }

    /**
     * Draws the button on the container's canvas, at the button's place inside the container.
     */
    public void drawButton(Canvas canvas) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        float x = getLeft() + getTranslationX();
        float y = getTop() + getTranslationY();
        ViewParent parent = getParent();
        // Offsets are summed up to the container (the refresh callback) the canvas belongs to.
        while (parent instanceof View && parent != refreshCallback) {
            View p = (View) parent;
            x += p.getLeft() + p.getTranslationX() - p.getScrollX();
            y += p.getTop() + p.getTranslationY() - p.getScrollY();
            parent = p.getParent();
        }
        drawShape(canvas, x + getWidth() / 2f, y + getHeight() / 2f);
    }

    private void drawShape(Canvas canvas, float cx, float cy) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) {
            return;
        }
        float stroke = radius * 0.12f;
        ringPaint.setStrokeWidth(stroke);
        float ringRadius = (radius - stroke / 2) * (1 + (RING_EXPANDED_SCALE - 1) * progress);
        canvas.drawCircle(cx, cy, ringRadius, ringPaint);

        // The disc shrinks into a rounded square while recording.
        float half = (radius - stroke * 1.5f) * (1 - 0.45f * progress);
        float corner = half * (1 - 0.7f * progress);
        innerRect.set(cx - half, cy - half, cx + half, cy + half);
        canvas.drawRoundRect(innerRect, corner, corner, fillPaint);
    }
}
