/*
 * Draws an animated highlight bar across this layout, which it can also restyle by combo section.
 * The constructor reads colors, fade length and start width from styled attributes. startImpact
 * samples the current size and runs a 300 ms int animation whose every frame stores animatedWidth
 * and invalidates the view. While the animation runs, onDraw paints a rounded gradient bar whose
 * bright leading edge follows animatedWidth, with a tail fadeLength pixels long.
 * setBackgroundBySection swaps the background drawable for sections 2 to 4 and uses the first
 * drawable for any other value.
 */
package com.sohu.qianfan.live.ui.views.combo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sohu.qianfan.R;

import app.log.qf.Logger;

public class ImpactRelativeLayout extends RelativeLayout {
    /**
     * Starts at 0, so a first call to setBackgroundBySection(0) returns early and sets no
     * background.
     */
    public int section = 0;
    public boolean animating;
    public int initialWidth;
    public int animatedWidth;
    public int radius;
    public int targetWidth;
    public int startColor;
    public int endColor;
    public int fadeLength;
    public Paint paint;
    public RectF rect;
    public ValueAnimator animator;

    public ImpactRelativeLayout(Context context) {
        this(context, null);
    }

    public ImpactRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImpactRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index into the styleable array: 3 is the start color, 2 the end
        // color, 1 the fade length (300 px by default) and 0 the initial width (0 by default).
        TypedArray a = context.obtainStyledAttributes(attrs, app.config2.R.styleable.ImpactRelativeLayout);
        startColor = a.getColor(3,
                0xF8FFDA44);
        endColor = a.getColor(2,
                0x00FFDA44);
        fadeLength = a.getDimensionPixelSize(1, 300);
        initialWidth = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    /**
     * Fills a rectangle from startX to endX, shaded from startColor at the leading edge to
     * endColor at the tail. With targetWidth 600 and fadeLength 300, animatedWidth 500 gives a bar
     * from 200 to 500. At 700 it gives 400 to 600, and at the final value 900 the rectangle has
     * zero width, so the bar is gone.
     */
    public final void drawGradientBar(Canvas canvas) {
        if (animatedWidth < radius) return;   // ignore it while shorter than the round edge

        initPaint();
        // The leading edge is clamped to the view width while the value runs fadeLength past it,
        // so that the tail can catch up.
        int endX = Math.min(animatedWidth, targetWidth);
        int startX = Math.max(animatedWidth - fadeLength, 0);
        // Both the gradient and the Paint settings are rebuilt on every frame because the
        // endpoints move with animatedWidth.
        Shader shader = new LinearGradient(endX, 0, startX, 0, startColor, endColor, Shader.TileMode.CLAMP);

        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);
        rect.left = startX;
        rect.right = endX;
        rect.top = 0;
        rect.bottom = getHeight();
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /**
     * The end value is targetWidth + fadeLength so that the tail also sweeps up to the right edge.
     * An existing animator is cancelled and given new values rather than rebuilt, which keeps its
     * listeners and its 300 ms duration.
     */
    public final void setupAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(initialWidth, targetWidth + fadeLength);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedWidth = (int) animation.getAnimatedValue();
                    // Each frame only stores the width and requests a redraw, so all painting
                    // happens in onDraw.
                    postInvalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag on end and on cancel stops onDraw from painting the bar
                    // after the run.
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    Logger.log("xx", "repeat :" + animation.getDuration());
                }
            });
        } else {
            animator.cancel();
            animator.setIntValues(initialWidth, targetWidth + fadeLength);
        }
    }

    /**
     * Reset clears the shader and style left over from the previous frame, so each draw starts
     * from a plain anti-aliased Paint.
     */
    public final void initPaint() {
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
        }
        paint.setAntiAlias(true);
        if (rect == null) {
            rect = new RectF();
        }
    }

    /**
     * Must run after layout, because it takes the bar's full width from getWidth() and its corner
     * radius from half of getHeight(), which gives rounded ends. Any run in progress is cancelled
     * first.
     */
    public void startImpact() {
        cancelAnimator();

        targetWidth = getWidth();
        radius = getHeight() / 2;
        setupAnimator();
        animator.start();
    }

    public final void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            drawGradientBar(canvas);
        }
    }

    public void setBackgroundBySection(int section) {
        // An unchanged section returns early, so the same drawable is not set again.
        if (this.section == section) {
            return;
        } else {
            this.section = section;
        }
        switch (section) {
            case 2:
                setBackgroundResource(R.drawable.bg_gift_combo_impact2);
                break;
            case 3:
                setBackgroundResource(R.drawable.bg_gift_combo_impact3);
                break;
            case 4:
                setBackgroundResource(R.drawable.bg_gift_combo_impact4);
                break;
            default:
                setBackgroundResource(R.drawable.bg_gift_combo_impact1);
        }
    }
}
