/*
 * Shows five speed labels in a pill-shaped bar with a slider behind the chosen one, and reports
 * taps to a weakly held SpeedSelectListener. Sizes come from the first draw: each item is a fifth
 * of the width and each corner radius is half the height. A tap picks the item under the finger,
 * tells the listener at once and slides the slider with a ValueAnimator. selectedIndex, which
 * picks the highlighted label, changes only when that slide ends. Each draw paints into an
 * offscreen layer and then erases the four corners from it.
 */
package com.sohu.qianliyanlib.videoedit.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.sohu.qianfan.R;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class SpeedSelectView extends View {

    private final static String TAG = SpeedSelectView.class.getSimpleName();

    /**
     * Speed factors for items 0 to 4; they only divide the slide duration in animateToSpeed.
     */
    private static final float SPEED_SLOW_1 = 0.75f;
    private static final float SPEED_SLOW_2 = 0.75f;
    private static final float SPEED_NORMAL = 1f;
    private static final float SPEED_FAST_1 = 1.25f;
    private static final float SPEED_FAST_2 = 1.25f;

    /**
     * Slide time in ms per item crossed at factor 1.
     */
    private static final int BASE_DURATION_MS = 100;

    private Paint overlayPaint;
    private Paint sliderPaint;
    private RectF bounds;
    private RectF sliderRect;

    private int overlayColor;
    private int sliderColor;
    private int selectedIndex = 0;
    /**
     * These sizes stay -1 until the first draw; until then sliderRect is empty, so taps are
     * ignored.
     */
    private int itemWidth = -1;
    private int viewWidth = -1;
    private int viewHeight = -1;
    /**
     * Left edge of the slider in pixels, written by the animator and setSpeedSelection and turned
     * into sliderRect on each draw.
     */
    private float sliderOffset = 0f;
    
    /**
     * Held weakly, so the view does not keep the listener alive; a listener with no other strong
     * reference can be collected, after which taps are no longer reported.
     */
    private WeakReference<SpeedSelectListener> listenerRef;

    private List<String> speedLabels;
    private Paint labelPaint;
    private Paint selectedLabelPaint;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Paint cornerPaint;
    private Paint layerPaint;

    private final Interpolator interpolator = new LinearInterpolator();

    public SpeedSelectView(Context context) {
        this(context, null);
    }

    public SpeedSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Takes at most the first five entries of R.array.speed_item; drawLabels reads five labels, so
     * the array needs at least five.
     */
    private void initView() {
        overlayColor = getResources().getColor(R.color.c66000000);
        sliderColor = getResources().getColor(R.color.slider_gray);
        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(overlayColor);

        sliderPaint = new Paint();
        sliderPaint.setAntiAlias(true);
        sliderPaint.setStyle(Paint.Style.FILL);
        sliderPaint.setColor(sliderColor);

        bounds = new RectF();
        sliderRect = new RectF();
        speedLabels = new ArrayList<>(5);
        String[] strings = getResources().getStringArray(R.array.speed_item);
        if (strings != null) {
            for (int i = 0; i < 5; i++) {
                if (i < strings.length) {
                    speedLabels.add(strings[i]);
                }
            }
        }

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setFilterBitmap(true);
        labelPaint.setTextSize(60);
        labelPaint.setColor(getResources().getColor(R.color.white));
        selectedLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedLabelPaint.setFilterBitmap(true);
        selectedLabelPaint.setTextSize(60);
        selectedLabelPaint.setColor(getResources().getColor(R.color.cover_yellow));

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes layer pixels wherever this paint draws, so the corner paths cut the
        // layer instead of painting white.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Computed only once, so later resizes keep these values. A 500 × 80 view gives itemWidth
        // 100 and corner radii 40, and selectedIndex 2 puts the slider at x 200. Half the height
        // uses int division, so a height of 81 also gives 40.
        if (viewWidth <= 0) {  // sizes are set up on the first draw
            viewWidth = canvas.getWidth();
            viewHeight = canvas.getHeight();
            if (itemWidth < 0) {
                itemWidth = viewWidth / 5;
            }
            sliderOffset = selectedIndex * itemWidth;
            // 默认圆角半径
            topLeftRadius = (viewHeight) / 2;
            topRightRadius = (viewHeight) / 2;
            bottomLeftRadius = (viewHeight) / 2;
            bottomRightRadius = (viewHeight) / 2;

            updateBounds();
        }

        // 离屏缓冲局部裁剪
        canvas.saveLayer(bounds, layerPaint, Canvas.ALL_SAVE_FLAG);

        // Slider, labels and corner erasing all land in the layer opened above, so DST_OUT clears
        // only the bar's own pixels; the final restore composites the layer with its cut corners
        // onto the view.
        drawSlider(canvas);
        drawLabels(canvas);

        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                // Ignored while a slide runs and before the first draw. The index is x divided by
                // the slider width, which equals itemWidth, capped at 4: x 250 with 100 px items
                // gives 2.
                if (sliderRect.width() > 0 && !isAnimating) {
                    int index = Math.min((int) (x / sliderRect.width()), 4);
                    if (index != selectedIndex) {
                        // The listener hears the new index before the slide ends; selectedIndex
                        // keeps the old value until onAnimationEnd.
                        animateToSpeed(index);
                        if (listenerRef != null && listenerRef.get() != null) {
                            listenerRef.get().onSpeedSelected(index);
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                return true;
            }
        }
        return true;
    }

    private ValueAnimator animator = null;
    private volatile boolean isAnimating = false;
    /**
     * Slides from the slider's last drawn left edge to index * itemWidth. Duration is
     * BASE_DURATION_MS per item crossed, divided by the target's speed factor. From 2 to 0 that is
     * 100 × 2 / 0.75 = 266 ms; from 2 to 4 it is 100 × 2 / 1.25 = 160 ms.
     */
    private void animateToSpeed(final int index) {
        final float startPos = sliderRect.left;
        final float endPos = index * itemWidth;
        int multiple = Math.abs(selectedIndex - index);  //  跳档次数
        final int duration;

        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);

        switch (index) {
            case 0: {
                duration = (int) (BASE_DURATION_MS * multiple / SPEED_SLOW_1);
                break;
            }
            case 1: {
                duration = (int) (BASE_DURATION_MS * multiple / SPEED_SLOW_2);
                break;
            }
            case 2: {
                duration = (int) (BASE_DURATION_MS * multiple / SPEED_NORMAL);
                break;
            }
            case 3: {
                duration = (int) (BASE_DURATION_MS * multiple / SPEED_FAST_1);
                break;
            }
            case 4: {
                duration = (int) (BASE_DURATION_MS * multiple / SPEED_FAST_2);
                break;
            }
            default: {
                duration = 300;
                break;
            }
        }

        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = interpolator.getInterpolation(animation.getAnimatedFraction());
                float newProgress = startPos + progress * (endPos - startPos);
                sliderOffset = newProgress;
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The yellow highlight moves only here, when the slider arrives.
                selectedIndex = index;
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        isAnimating = true;
        animator.start();
    }

    /**
     * Rebuilt from sliderOffset on every draw, so its width is itemWidth once sizes exist.
     */
    private void updateSliderRect() {
        float left = sliderOffset;
        float right = sliderOffset + itemWidth;
        float top = 0;
        float bottom = viewHeight;
        sliderRect.set(left, top, right, bottom);
    }

    private void updateBounds() {
        bounds.set(0, 0, viewWidth, viewHeight);
    }

    /**
     * 绘制背景和滑块
     */
    private void drawSlider(Canvas canvas) {
        canvas.save();
        canvas.drawRect(bounds, overlayPaint);
        updateSliderRect();
        canvas.drawRect(sliderRect, sliderPaint);
        canvas.restore();
    }

    /**
     * Text size is 30% of the height, 24 for a height of 80. The baseline centres the box from
     * metrics.top to metrics.bottom vertically. Each label is centred in its fifth of the width.
     */
    private void drawLabels(Canvas canvas) {
        canvas.save();
        int unitWidth = viewWidth / 5;
        labelPaint.setTextSize((int) (viewHeight * 0.3));
        selectedLabelPaint.setTextSize(labelPaint.getTextSize());
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        float baseLineY = (viewHeight - textHeight) / 2 - metrics.top;
        int index = selectedIndex;
        for (int i = 0; i < 5; i++) {
            String speed = speedLabels.get(i);
            float textLength = measureTextWidth(labelPaint, speed);
            int x = unitWidth * i + (int) ((unitWidth - textLength) / 2);
            if (i == index) {
                canvas.drawText(speed, x, baseLineY, selectedLabelPaint);
            } else {
                canvas.drawText(speed, x, baseLineY, labelPaint);
            }
        }
        canvas.restore();
    }

    /**
     * The path encloses the area between the corner of the bounding square and a quarter arc of
     * the radius, which cornerPaint then erases; a radius of 0 keeps a square corner.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            // 左上角：从(0, r)开始，向上到(0, 0)，向右到(r, 0)
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // 绘制圆弧
            RectF rect = new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            path.arcTo(rect, -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            // 右上角：从(width - r, 0)开始，向右到(width, 0)，向下到(width, r)
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // 绘制圆弧
            RectF rect = new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2);
            path.arcTo(rect, 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            // 左下角：从(0, height - r)开始，向下到(0, height)，向右到(r, height)
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // 绘制圆弧
            RectF rect = new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height);
            path.arcTo(rect, 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            // 右下角：从(width - r, height)开始，向右到(width, height)，向上到(width, height - r)
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // 绘制圆弧
            RectF rect = new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2,
                    width, height);
            path.arcTo(rect, 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Cancels first because a cancelled animator also runs its end listener, which writes that
     * slide's target index; assigning afterwards lets the argument win. Expects 0 to 4 with no
     * check and does not notify the listener. Before the first draw itemWidth is -1, but onDraw
     * then recomputes sliderOffset from selectedIndex.
     */
    public void setSpeedSelection(int index) {
        Log.i(TAG, "setSpeedSelection: " + index);
        if (animator != null) {
            animator.cancel();
        }
        selectedIndex = index;
        sliderOffset = selectedIndex * itemWidth;
        invalidate();
    }

    private float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * Height of the text box from metrics.top to metrics.bottom for the given paint.
     */
    public float measureTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        return textHeight;
    }


    public interface SpeedSelectListener {
        void onSpeedSelected(int index);
    }

    /**
     * Replaces any earlier listener; null stops reports, since the tap handler checks the
     * reference.
     */
    public void setSpeedSelectCallback(SpeedSelectListener callback) {
        listenerRef = new WeakReference<>(callback);
    }
}
