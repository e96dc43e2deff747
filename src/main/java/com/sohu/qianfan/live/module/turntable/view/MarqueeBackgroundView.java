/*
 * Draws a frame of light dots around the view's edges, alternating bright and dim, and swaps them
 * on each tick to make a chasing marquee. Every constructor decodes both dot bitmaps once.
 * onSizeChanged stores the size that onDraw uses to spread 14 dots across each row and 10 down
 * each column. A main-looper Handler drives the ticks: each MSG_ANIMATE flips animFrame, redraws,
 * and posts the next tick 300 ms later while running is true. running holds whether the caller
 * wants animation. The visibility callbacks only pause or resume the message loop, and detaching
 * stops it.
 */
package com.sohu.qianfan.live.module.turntable.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

import app.util2.DensityUtil;

import app.log.qf.Logger;

public class MarqueeBackgroundView extends View {

    public final int brightDotRes = R.drawable.ic_dial_dot_bright;
    public final int dimDotRes = R.drawable.ic_dial_dot_dim;
    /**
     * Dots per row and per column; onDraw divides by each count minus one, so neither may be 1.
     */
    public final int horizontalCount = 14, verticalCount = 10;
    public Paint paint;
    /**
     * Index 0 is the bright dot and index 1 the dim one, matching the two values of animFrame.
     */
    public Bitmap[] dotBitmaps;

    /**
     * Edge length of every drawn dot, taken from the bright bitmap's width; srcRect uses it for
     * the dim bitmap too.
     */
    public int dotSize;

    public Rect srcRect, dstRect;
    public int viewWidth, viewHeight;
    /**
     * Inset of 13 dp that rows keep at their ends and columns keep at top and bottom.
     */
    public int margin;

    /**
     * Holds only 0 or 1; it is added to each dot's index, so every flip swaps which neighbours are
     * bright.
     */
    public int animFrame;
    public boolean running;

    public MarqueeBackgroundView(@NonNull Context context) {
        super(context);
        initBitmaps();
    }

    public MarqueeBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    public MarqueeBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeBackgroundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBitmaps();
    }

    public final int MSG_ANIMATE = 0x90;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ANIMATE) {
                // Toggles 0, 1, 0 so adjacent dots trade bright and dim on every tick.
                animFrame = (animFrame + 1) % 2;
                Logger.log("marquee", "anim = " + animFrame);
                invalidate();
                // Re-posting only while running lets stopAnimation end the loop after the current
                // tick.
                if (running) {
                    handler.sendEmptyMessageDelayed(MSG_ANIMATE, 300);
                }
            }
        }
    };


    public final void initBitmaps() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        dotBitmaps = new Bitmap[2];
        Bitmap brightBm = BitmapFactory.decodeResource(getResources(), brightDotRes);
        // Only the bright bitmap's width sets the dot size; decoding happens on the calling thread
        // in each constructor.
        dotSize = brightBm.getWidth();

        dotBitmaps[0] = brightBm;
        dotBitmaps[1] = BitmapFactory.decodeResource(getResources(), dimDotRes);

        srcRect = new Rect(0, 0, dotSize, dotSize);
        margin = DensityUtil.dpToPx(13);
    }

    public void startAnimation() {
        running = true;
        // Clearing pending messages first keeps repeated starts from running several loops at once
        // and speeding up the blink.
        handler.removeCallbacksAndMessages(null);
        // The first tick runs at once, and each later tick follows 300 ms after the one before.
        handler.sendEmptyMessage(MSG_ANIMATE);
    }

    public void stopAnimation() {
        running = false;
        removeAnimationMessages();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so the main-looper Handler does not keep posting ticks after the view
        // leaves its window.
        stopAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {

        int availableWidth = viewWidth - margin * 2;
        // Spare width is split into equal gaps between dots by integer division: viewWidth 400,
        // margin 39 and dotSize 20 give availableWidth 322 and a gap of (322 - 280) / 13 = 3.
        int inWidthPadding = (availableWidth - dotSize * horizontalCount) / (horizontalCount - 1);
        int availableHeight = viewHeight - margin * 2;
        int inHPadding = (availableHeight - dotSize * verticalCount) / (verticalCount - 1);

        drawTopRow(canvas, inWidthPadding);
        drawRightColumn(canvas, inHPadding);
        drawBottomRow(canvas, inWidthPadding);
        drawLeftColumn(canvas, inHPadding);
    }

    public final void drawLeftColumn(Canvas canvas, int inHPadding) {
        for (int i = verticalCount - 1; i >= 0; i--) {
            // Neighbouring dots get opposite frames; counting down or up gives the same result.
            int frame = (animFrame + i) % 2;
            Bitmap bitmap = dotBitmaps[frame];
            // The left column sits flush at x = 0, while the margin applies only along its length.
            int left = 0;
            int top = margin + (dotSize + inHPadding) * i;
            dstRect = new Rect(left, top, left + dotSize, top + dotSize);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
    }

    public final void drawBottomRow(Canvas canvas, int inWidthPadding) {
        for (int i = horizontalCount - 1; i >= 0; i--) {
            int frame = (animFrame + i) % 2;
            Bitmap bitmap = dotBitmaps[frame];
            int left = margin + (dotSize + inWidthPadding) * i;
            // The bottom row sits flush with the bottom edge.
            int top = viewHeight - dotSize;
            dstRect = new Rect(left, top, left + dotSize, top + dotSize);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
    }

    public final void drawRightColumn(Canvas canvas, int inHPadding) {
        for (int i = 0; i < verticalCount; i++) {
            // Mapping is inverted against the left and bottom edges: with animFrame 0, dot 0 is
            // dim here but bright there.
            int frame = (animFrame + i) % 2 != 0 ? 0 : 1;
            Bitmap bitmap = dotBitmaps[frame];
            // The right column sits flush with the right edge.
            int left = viewWidth - dotSize;
            int top = margin + (dotSize + inHPadding) * i;
            dstRect = new Rect(left, top, left + dotSize, top + dotSize);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
    }

    public final void drawTopRow(Canvas canvas, int inWidthPadding) {
        for (int i = 0; i < horizontalCount; i++) {
            // Uses the same inverted mapping as the right column.
            int frame = (animFrame + i) % 2 != 0 ? 0 : 1;
            Bitmap bitmap = dotBitmaps[frame];
            int left = margin + (dotSize + inWidthPadding) * i;
            int top = 0;
            dstRect = new Rect(left, top, left + dotSize, top + dotSize);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for onDraw, which reads these fields instead of querying the view size.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Acts only on this view's own visibility; changes reported for an ancestor are ignored.
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                if (running) {
                    // Hiding pauses the loop without clearing running, so showing the view again
                    // restarts ticks only if the caller had started them.
                    startAnimation();
                }
            } else {
                removeAnimationMessages();
            }
        }
    }

    public final void removeAnimationMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Same pause and resume rule as onVisibilityChanged, applied when the whole window is
        // hidden or shown.
        if (visibility == View.VISIBLE) {
            if (running) {
                startAnimation();
            }
        } else {
            removeAnimationMessages();
        }
    }

}
