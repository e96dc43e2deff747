/*
 * Draws a horizontal seek bar with a gray track, a yellow selectable segment running from a
 * draggable start indicator to the right end, and a white thumb that marks the playback position.
 * onMeasure takes the spec sizes, derives the track length and the indicator's x range, and
 * rebuilds the rectangles that onDraw paints; the setters and touch handling rebuild only the
 * rectangles they affect. Positions and rates convert linearly through rateToPosition and
 * positionToRate, so a rate in 0..1 spans the track between the half-width insets. A drag is
 * clamped to the track and to an optional cap, and lifting the finger reports the resulting rate
 * to the SeekBarListener.
 */
package com.sohu.qianliyanlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.sneagle.scaleview.DimensionScaler;
import com.sohu.qianliyanlib.util.LogUtil;

import com.sohu.qianfan.R;
import com.sohu.qianliyanlib.util.DisplayConfig;

public class PlaySeekBarView extends ViewGroup {
    private final static String TAG = PlaySeekBarView.class.getSimpleName();

    /**
     * Coordinates of the last handled MOVE event, used to skip MOVE events that repeat the
     * previous position.
     */
    private float lastX;
    private float lastY;
    /**
     * Touch point and indicator centre captured on an ACTION_DOWN inside the indicator's hit area;
     * a drag moves the indicator by the horizontal distance from downX, relative to
     * downIndicatorX.
     */
    private float downX;
    private float downY;
    private float downIndicatorX;

    //播放指示器
    private Drawable startIndicator;
    /**
     * Indicator drawable size in pixels; half the width is inset at each end of the track so the
     * drawable stays inside the view when centred on either end.
     */
    private int indicatorWidth;
    private int indicatorHeight;

    private Rect indicatorRect = new Rect();
    private Rect thumbRect = new Rect();
    //默认背景色
    private Rect trackRect = new Rect();
    //已播放片段
    private Rect playedRect = new Rect();
    //可选择的片段
    private Rect progressRect = new Rect();

    private Paint basePaint;
    /**
     * 滑块画笔工具
     */
    private Paint thumbPaint;
    /**
     * 默认背景画笔工具
     */
    private Paint trackPaint;
    private Paint highlightPaint;
    /**
     * 可选择片段画笔工具
     */
    private Paint progressPaint;

    /**
     * True only between an ACTION_DOWN that hit the indicator and the next UP or CANCEL; MOVE
     * events are ignored otherwise.
     */
    private boolean dragging;

    private int barHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Set in onMeasure as viewWidth minus indicatorWidth; it is zero before the first measure, so
     * rate conversions made earlier all land on minIndicatorX.
     */
    private int trackLength;
    private int minIndicatorX;//指示器最小X坐标
    private int maxIndicatorX;//指示器最大X坐标
    private float startRate;//指示器位置百分比
    private float maxStartRate = -1;//最大指示器位置百分比
    private float playRate;//播放头坐标百分比
    /**
     * A negative value means no cap; the drag clamps to it only when it is above zero.
     */
    private float maxStartIndicatorX = -1;

    private float indicatorX;//指示器坐标位置
    private float touchSlop;

    private int thumbWidthPx;

    private static final int GRAY_COLOR = Color.parseColor("#e5e5e5");
    private static final int WHITE_COLOR = Color.parseColor("#ffffff");
    private static final int YELLOW_COLOR = Color.parseColor("#ffda44");
    private static final int RED_COLOR = Color.parseColor("#e5000f");

    private int trackColor = GRAY_COLOR;
    private int indicatorColor = WHITE_COLOR;
    private int progressColor = YELLOW_COLOR;
    private int dangerColor = RED_COLOR;


    public PlaySeekBarView(Context context) {
        this(context, null);
    }

    public PlaySeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaySeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbWidthPx = DimensionScaler.getInstance(getContext().getApplicationContext()).scale(6);
        setFocusable(false);
        // A ViewGroup skips onDraw by default; clearing this flag makes onDraw run so the bar is
        // painted.
        setWillNotDraw(false);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Minimum horizontal travel, in pixels, before a drag moves the indicator.
        touchSlop = vc.getScaledTouchSlop();
        LogUtil.d(TAG, "mTouchSlop ? " + touchSlop);

        startIndicator = getResources().getDrawable(R.drawable.ic_start_play_indicator);

        indicatorWidth = DisplayConfig.getInstance().getStartIndicatorWidth();
        indicatorHeight = DisplayConfig.getInstance().getStartIndicatorHeight();

        // The indicator starts centred on the left end of the track, the position for rate 0.
        indicatorX = indicatorWidth / 2;
        minIndicatorX = indicatorWidth / 2;

        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setStyle(Paint.Style.FILL);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(indicatorColor);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);

        barHeight = DisplayConfig.getInstance().getSeekBarHeight();
    }

    private void updateTrackRect() {
        if (viewWidth > 0 && viewHeight > 0) {
            // The track spans the indicator's two extreme centres and is centred vertically at one
            // seventh of the view height.
            trackRect.set(minIndicatorX, viewHeight / 7 - barHeight / 2, maxIndicatorX, viewHeight / 7 + barHeight / 2);
        }
    }

    private void updatePlayedRect() {
        if (viewWidth > 0 && viewHeight > 0) {
            playedRect.set(minIndicatorX, viewHeight / 2 - barHeight / 2, (int) (trackLength * playRate + minIndicatorX), viewHeight / 2 + barHeight / 2);
        }
    }

    private void updateThumbRect() {
        if (viewWidth > 0 && viewHeight > 0) {
            // The thumb is centred on the playback position: with trackLength 460, minIndicatorX
            // 20, playRate 0.25 and a 6 px thumb, the centre is 135 and the left edge 132.
            int thumbLeft = (int) (trackLength * playRate + minIndicatorX - thumbWidthPx / 2);
            thumbRect.set(thumbLeft, viewHeight / 7 - barHeight / 2,
                    thumbLeft + thumbWidthPx, viewHeight / 7 + barHeight / 2);
        }
    }

    private void updateProgressRect() {
        if (viewWidth > 0 && viewHeight > 0) {
            // Spans from the indicator centre to the right end on the same band as the track, so
            // it covers the track from there.
            progressRect.set((int) indicatorX, viewHeight / 7 - barHeight / 2, maxIndicatorX, viewHeight / 7 + barHeight / 2);
        }
    }

    private void updateIndicatorRect() {
        if (viewWidth > 0 && viewHeight > 0) {
            // The drawable sits below the bar, one barHeight under its bottom edge, horizontally
            // centred on indicatorX.
            int indicatorLeft = (int) (indicatorX - indicatorWidth / 2);
            indicatorRect.set(indicatorLeft, viewHeight / 7 + barHeight / 2 + barHeight, indicatorLeft + indicatorWidth, viewHeight / 7 + barHeight / 2 + barHeight + indicatorHeight);
        }
    }

    private void drawIndicator(Canvas canvas) {
        canvas.save();
        startIndicator.setBounds(indicatorRect);
        startIndicator.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are the spec sizes whatever the mode.
        viewWidth = measureWidth(widthMeasureSpec);
        viewHeight = measureHeight(heightMeasureSpec);

        // Example: viewWidth 500 and indicatorWidth 40 give trackLength 460 and an indicator range
        // of 20 to 480.
        trackLength = viewWidth - indicatorWidth;
        maxIndicatorX = viewWidth - indicatorWidth / 2;

        // Re-derived from the stored rate so the indicator keeps its relative place after a size
        // change.
        indicatorX = rateToPosition(this.startRate);
        updateIndicatorRect();
        updateProgressRect();
        updateTrackRect();
        updateThumbRect();

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Lays out no children; everything the view shows is drawn in onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
        // Order matters: the track first, then the selectable segment over it, then the thumb on
        // top.
        canvas.drawRect(trackRect, trackPaint);
        canvas.drawRect(progressRect, progressPaint);
        canvas.drawRect(thumbRect, thumbPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;
        return result;
    }


    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar consumes nothing, so the touch goes to the parent.
            return false;
        }
        int action = MotionEventCompat.getActionMasked(event);
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The hit area is the indicator rectangle grown by the DisplayConfig offset on
                // every side, so a touch slightly outside the drawable still starts a drag.
                Rect rect = new Rect();
                //扩大指示点的可点击范围
                int offset = DisplayConfig.getInstance().getIndicatorTouchOffset();
                rect.left = indicatorRect.left - offset;
                rect.top = indicatorRect.top - offset;
                rect.right = indicatorRect.right + offset;
                rect.bottom = indicatorRect.bottom + offset;
                if (rect.contains((int) x, (int) y)) {
                    dragging = true;
                    downX = x;
                    downY = y;
                    downIndicatorX = indicatorX;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Skips repeated MOVE events at an unchanged position.
                    if (lastX == x && lastY == y) {
                        break;
                    }
                    lastX = x;
                    lastY = y;
                    float offsetX = x - downX;
                    // Movement is measured from the down point, so once the slop is passed the
                    // indicator jumps by the full offset and then follows the finger.
                    if (Math.abs(offsetX) > touchSlop) {
                        // Clamps to the track ends: with range 20 to 480, downIndicatorX 250 and
                        // offsetX 300, 550 becomes 480.
                        if (downIndicatorX + offsetX < minIndicatorX) {
                            indicatorX = minIndicatorX;
                        } else if (downIndicatorX + offsetX > maxIndicatorX) {
                            indicatorX = maxIndicatorX;
                        } else {
                            indicatorX = downIndicatorX + offsetX;
                        }
                        // The cap applies after the track clamp, and onReachMax fires on every
                        // MOVE event that would pass it, not only the first.
                        if (maxStartIndicatorX > 0 && indicatorX > maxStartIndicatorX) {
                            indicatorX = maxStartIndicatorX;
                            if (this.seekBarListener != null) {
                                Log.i(TAG, "onTouchEvent: onReachMax");
                                this.seekBarListener.onReachMax();
                            }
                        }
                        // Only these two rectangles depend on indicatorX, so only they are rebuilt
                        // before redrawing.
                        updateIndicatorRect();
                        updateProgressRect();
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                }
                // Runs on every UP or CANCEL, including gestures that never hit the indicator, so
                // the listener receives the current rate after any touch.
                dispatchStartRate(positionToRate(indicatorX));
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Inverse of rateToPosition: with minIndicatorX 20 and trackLength 460, x 250 gives (250 - 20)
     * / 460 = 0.5.
     */
    private float positionToRate(float indicatorX) {
        return ((indicatorX - minIndicatorX) / trackLength);
    }

    /**
     * Maps a rate to an indicator centre: 0.5 with trackLength 460 and minIndicatorX 20 gives 250.
     */
    private float rateToPosition(float startRate) {
        return (startRate * trackLength + minIndicatorX);
    }

    public float getmPlayRate() {
        return playRate;
    }

    /**
     * Moves only the thumb; the indicator and selectable segment are untouched.
     */
    public void setmPlayRate(float playRate) {
        this.playRate = playRate;
        updateThumbRect();
        invalidate();
    }

    public float getmStartRate() {
        return startRate;
    }

    /**
     * Stores the rate and re-derives indicatorX from it without rebuilding rectangles or
     * redrawing, then notifies the listener.
     */
    private void dispatchStartRate(float startRate) {
        LogUtil.d(TAG, "setStartRate startRate ? " + startRate);
        this.startRate = startRate;
        this.indicatorX = this.rateToPosition(startRate);
        if (seekBarListener != null) {
            this.seekBarListener.onStartRateChanged(startRate);
        }
    }

    /**
     * Moves the indicator programmatically and redraws, without notifying the listener.
     */
    public void setStartRate(float startRate) {
        this.startRate = startRate;
        this.indicatorX = this.rateToPosition(startRate);
        updateIndicatorRect();
        updateProgressRect();
        invalidate();
    }

    /**
     * The cap is converted with the trackLength current at this call; a later onMeasure does not
     * recompute it.
     */
    public void setMaxStartRate(float maxStartRate) {
        this.maxStartRate = maxStartRate;
        this.maxStartIndicatorX = this.rateToPosition(maxStartRate);
    }

    /**
     * Returns the indicator to the left end, the position for rate 0, and redraws without
     * notifying the listener.
     */
    public void reset() {
        startRate = 0;
        indicatorX = indicatorWidth / 2;
        updateIndicatorRect();
        updateProgressRect();
        invalidate();
    }

    /**
     * onReachMax reports a drag pushed past the cap; onStartRateChanged reports the rate after a
     * touch ends.
     */
    public interface SeekBarListener {
        void onReachMax();

        void onStartRateChanged(float startRate);
    }

    /**
     * May be null; each call site checks before calling it.
     */
    SeekBarListener seekBarListener;

    public void setSeekBarListener(SeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }
}
