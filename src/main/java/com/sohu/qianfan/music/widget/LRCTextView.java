package com.sohu.qianfan.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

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

    /**
     * Told when a ticked progress run has reached its end.
     */
    public interface ProgressCallback {
        void onFinish();
    }

    /**
     * Runs the ticked progress of a line: every period a ProgressTicker moves the line's progress
     * on by one of a hundred steps, shown in its progress view; at the end the callback hears of
     * it and the ticks stop.
     */
    public static class LyricHost {
        final LRCTextView lrcView;
        final ProgressCallback callback;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ProgressTicker ticker;
        private long period;
        private final Runnable loop = new Runnable() {
            @Override
            public void run() {
                ticker.run();
                if (lrcView.activeCount.get() > 0) {
                    handler.postDelayed(this, period);
                }
            }
        };

        public LyricHost(LRCTextView lrcView, ProgressCallback callback) {
            this.lrcView = lrcView;
            this.callback = callback;
            ticker = new ProgressTicker(this);
        }

        /** Starts from 0, one step each periodMs; the whole run takes a hundred periods. */
        public void start(long periodMs) {
            cancel();
            period = Math.max(1, periodMs);
            lrcView.tickProgress = 0;
            lrcView.activeCount.incrementAndGet();
            lrcView.progressView.setVisibility(View.VISIBLE);
            handler.postDelayed(loop, period);
        }

        public void cancel() {
            handler.removeCallbacks(loop);
        }
    }

    /** The ticked progress (0 to 100) of the line, its running count and the view showing it. */
    float tickProgress;
    final AtomicInteger activeCount = new AtomicInteger();
    View progressView;

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    void updateProgress() {
        if (progressView instanceof ProgressBar) {
            ((ProgressBar) progressView).setProgress((int) tickProgress);
        }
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
