package com.bytedance.labcv.demo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the beauty-effect SDK demo's intensity bar: a horizontal bar from 0 to 1 (from -1
 * when negative values are allowed, with 0 in the middle). Dragging sets the value and reports it
 * as the user's; setProgress reports it as not the user's.
 */
public class ProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private boolean negativeable;
    private ProgressChangedListener listener;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        valuePaint.setColor(Color.WHITE);
        setMinimumHeight((int) (24 * getResources().getDisplayMetrics().density));
    }

    public void setOnProgressChangedListener(ProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setNegativeable(boolean negativeable) {
        this.negativeable = negativeable;
        setValue(progress, false);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        setValue(progress, false);
    }

    private void setValue(float value, boolean fromUser) {
        float min = negativeable ? -1f : 0f;
        progress = Math.max(min, Math.min(1f, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float ratio = Math.max(0f, Math.min(1f, (event.getX() - getPaddingLeft()) / width));
                setValue(negativeable ? ratio * 2 - 1 : ratio, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float half = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, centerY - half, right, centerY + half, trackPaint);
        float start = negativeable ? (left + right) / 2 : left;
        float end = negativeable ? start + progress * (right - left) / 2 : left + progress * (right - left);
        canvas.drawRect(Math.min(start, end), centerY - half, Math.max(start, end), centerY + half, valuePaint);
    }

    public interface ProgressChangedListener {
        void onProgressChanged(ProgressBar progressBar, float progress, boolean isFromUser);
    }
}
