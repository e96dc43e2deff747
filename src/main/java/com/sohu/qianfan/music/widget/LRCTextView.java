package com.sohu.qianfan.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of lyrics that is sung through: after a wait, a highlight sweeps across the text over
 * the line's play time, and the listener hears when the line is done. pause and resume hold and
 * continue the sweep.
 */
public class LRCTextView extends TextView {

    /**
     * Told when the highlight has crossed the whole line.
     */
    public interface LrcLineListener {
        void onLineFinished();
    }

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FFD500");
    private static final long FRAME_MS = 16;

    private LrcLineListener listener;
    private long waitTime;
    private long playTime;
    /**
     * Milliseconds of the line already run (wait plus sweep), counted only while not paused.
     */
    private long elapsed;
    private long lastTick;
    private boolean running;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || paused) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            elapsed += now - lastTick;
            lastTick = now;
            invalidate();
            if (elapsed >= waitTime + playTime) {
                running = false;
                if (listener != null) {
                    listener.onLineFinished();
                }
            } else {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public LRCTextView(Context context) {
        super(context);
    }

    public LRCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRCTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows a new line, unsung.
     */
    public void setLrc(String line) {
        removeCallbacks(tick);
        running = false;
        paused = false;
        elapsed = 0;
        setText(line);
    }

    /**
     * Starts the line: nothing for waitTime ms, then the sweep over playTime ms.
     */
    public void start(long waitTime, long playTime, LrcLineListener listener) {
        removeCallbacks(tick);
        this.waitTime = Math.max(0, waitTime);
        this.playTime = Math.max(0, playTime);
        this.listener = listener;
        elapsed = 0;
        running = true;
        paused = false;
        lastTick = SystemClock.uptimeMillis();
        post(tick);
    }

    /**
     * Stops the line and shows it unsung again.
     */
    public void reset() {
        removeCallbacks(tick);
        running = false;
        paused = false;
        elapsed = 0;
        invalidate();
    }

    public void pause() {
        if (running && !paused) {
            paused = true;
            removeCallbacks(tick);
            elapsed += SystemClock.uptimeMillis() - lastTick;
        }
    }

    public void resume() {
        if (running && paused) {
            paused = false;
            lastTick = SystemClock.uptimeMillis();
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long sung = elapsed - waitTime;
        if (sung <= 0 || getLayout() == null) {
            return;
        }
        float fraction = playTime == 0 ? 1f : Math.min(1f, sung / (float) playTime);
        // The sung part is drawn again over the text in the highlight colour, clipped to its width.
        int textWidth = (int) getLayout().getLineWidth(0);
        int left = getCompoundPaddingLeft() + (int) getLayout().getLineLeft(0);
        int saved = canvas.save();
        canvas.clipRect(left, 0, left + textWidth * fraction, getHeight());
        int color = getCurrentTextColor();
        getPaint().setColor(HIGHLIGHT_COLOR);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        getPaint().setColor(color);
        canvas.restoreToCount(saved);
    }
}
