/*
 * Scrolls one line of text across a transparent surface placed above the window, drawing each
 * frame on a worker thread. setText measures the text and flags the next layout to move it to its
 * start edge. setVisibility, showDelayed, hide and the surface callbacks start or stop
 * MarqueeThread, which shifts offsetX by step pixels per frame and wraps it once the text leaves
 * the content area. A wrap can post MSG_LOOP to the handler, which stops scrolling and calls the
 * listener.
 */
package com.sohu.qianfan.modules.variety.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import fx.R;

/**
 * Scrolling single-line text drawn on a transparent SurfaceView by a background thread.
 */
public class MarqueeView extends SurfaceView implements SurfaceHolder.Callback {

    public final static int MSG_LOOP = 100;
    public final static int MSG_SHOW = 101;

    private SurfaceHolder holder;
    private String text;
    private float textSize = 100;
    private int textColor = Color.RED;
    private int textWidth = 0, textHeight = 0;
    private int alignment;
    private int direction;
    private int duration;
    private int backgroundColor = Color.BLACK;
    public int offsetX = 0;
    /**
     * Pixels per frame; drawFrame divides by it, so it must stay above zero.
     */
    public int step = 2;
    private boolean stopOnLoop;

    /**
     * Set by applyText so the next onLayout resets offsetX for the new text.
     */
    private volatile boolean needsMeasure = false;
    private TextPaint paint;
    private MarqueeThread scrollThread;
    MarqueeListener listener;
    public Context context;

    /**
     * Built with no looper argument, so it handles the drawing thread's messages on the thread
     * that created the view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOOP: {
                    stopScrolling();
                    if (listener != null) {
                        listener.onLoopComplete();
                    }
                    break;
                }

                case MSG_SHOW:
                    setVisibility(VISIBLE);
                    break;
            }
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeView, defStyle, 0);

        textColor = arr.getColor(4, Color.RED);
        textSize = arr.getDimension(5, 48);
        stopOnLoop = arr.getBoolean(1, false);
        alignment = arr.getInt(3, 0);
        direction = arr.getInt(0, 0);
        duration = arr.getInt(2, 20);

        arr.recycle();

        holder = getHolder();
        holder.addCallback(this);

        paint = new TextPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);

        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public void setText(String text) {
        // Null or empty text is ignored, keeping the previous text.
        if (!TextUtils.isEmpty(text)) {
            applyText(text);
        }
    }

    protected void applyText(String text) {
        needsMeasure = true;
        this.text = text;
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStrokeWidth(0.5f);
        paint.setFakeBoldText(true);
        // textWidth sets the wrap bounds and the frame delay; textHeight is the font's bottom
        // metric below the baseline.
        textWidth = (int) paint.measureText(this.text);
        textHeight = (int) paint.getFontMetrics().bottom;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once per applyText: alignment 0 starts at the left edge, anything else at the right
        // end of the padded width.
        if (needsMeasure) { // measure first
            needsMeasure = false;

            int contentWidth = getWidth();
            if (alignment == 0) { // left
                offsetX = 0;
            } else { // right
                offsetX = contentWidth - getPaddingLeft() - getPaddingRight();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceDestroyed leaves the thread object set but not running, so this starts a fresh
        // one when the surface returns.
        if (scrollThread != null) {
            startScrolling();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (scrollThread != null) {
            scrollThread.running = false;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            stopScrolling();
            startScrolling();
        } else {
            stopScrolling();
        }
    }

    public void startScrolling() {
        // Only creates a thread when none exists or the last one left its loop, so repeated calls
        // start no second thread.
        if (scrollThread == null || !scrollThread.running) {
            scrollThread = new MarqueeThread(holder);
            scrollThread.start();
        }
    }

    public void stopScrolling() {
        if (scrollThread != null) {
            scrollThread.running = false;
            // The interrupt cuts short a sleep in drawFrame; the exception is caught there, and
            // run then sees running false and ends.
            scrollThread.interrupt();
        }
        scrollThread = null;
    }

    public void showDelayed() {
        if (handler != null) {
            // Dropping pending messages cancels an earlier delayed show or a queued loop notice.
            handler.removeCallbacksAndMessages(null);
            resetPosition();
            handler.sendEmptyMessageDelayed(MSG_SHOW, 200);

        }
    }

    public void hide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // GONE goes through setVisibility, which stops the drawing thread.
            setVisibility(GONE);
            resetPosition();
        }
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncation rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    public void resetPosition() {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (alignment == 0) { // left
            offsetX = 0;
        } else { // right
            offsetX = contentWidth;
        }
    }

    class MarqueeThread extends Thread {
        private SurfaceHolder surfaceHolder;
        public volatile boolean running;

        public MarqueeThread(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
            this.running = true;
        }

        public void drawFrame() {
            try {
                synchronized (surfaceHolder) {
                    if (TextUtils.isEmpty(text)) {
                        Thread.sleep(1000);
                        return;
                    }

                    // lockCanvas may return null; the position still advances but nothing is
                    // drawn.
                    Canvas c = surfaceHolder.lockCanvas();

                    int pl = getPaddingLeft();
                    int pt = getPaddingTop();
                    int pr = getPaddingRight();
                    int pb = getPaddingBottom();
                    int contentWidth = getWidth() - pl - pr;
                    int contentHeight = getHeight() - pt - pb;
                    int yOffset = pt + contentHeight / 2;

                    // Direction 0 moves left until the whole text is past the left edge, then
                    // restarts at the right content edge; other values mirror this. With textWidth
                    // 300 and step 2, offsetX drops 2 px a frame from contentWidth to -300.
                    if (direction == 0) { // right to left
                        if (offsetX <= -textWidth) {
                            // Posted only while stopOnLoop is false; the handler then stops this
                            // thread and notifies the listener.
                            if (!stopOnLoop) {
                                handler.sendEmptyMessage(MSG_LOOP);
                            }
                            offsetX = contentWidth;
                        } else {
                            offsetX -= step;
                        }
                    } else { // left to right
                        if (offsetX >= contentWidth) {
                            if (!stopOnLoop) {
                                handler.sendEmptyMessage(MSG_LOOP);
                            }
                            offsetX = -textWidth;
                        } else {
                            offsetX += step;
                        }
                    }

                    if (c != null) {
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        c.drawText(text, offsetX, yOffset + dpToPx(getContext(), textHeight) / 2, paint);
                        surfaceHolder.unlockCanvasAndPost(c);
                    }
                    // Frame delay is duration over the frames needed to cross one average
                    // character: textWidth 300, 10 characters and step 2 give 30 / 2 = 15, so
                    // duration 20 sleeps 20 / 15 = 1 ms; a quotient of 0 becomes 1 ms.
                    int charCount = Math.max(1, text.trim().length());
                    int stepCount = (textWidth / charCount) / step;
                    Thread.sleep(duration / stepCount == 0 ? 1 : duration / stepCount);
                }
            } catch (Exception ex) {
                // Any exception, including the interrupt from stopScrolling, ends only this frame.
                ex.printStackTrace();
            }
        }

        @Override
        public void run() {
            while (running) {
                drawFrame();
            }
        }
    }

    public interface MarqueeListener {
        void onLoopComplete();
    }

    public void setOnMargueeListener(MarqueeListener listener) {
        this.listener = listener;
    }
}
