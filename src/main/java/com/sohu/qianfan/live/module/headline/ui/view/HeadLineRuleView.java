/*
 * A speech-bubble tooltip: a filled and outlined box with a triangular leg that points at a target
 * view. computePosition places the bubble on a chosen side of the target, keeps it within the
 * screen width, and records the leg's side and offset. showAt applies that position, shows the
 * view and may start a bounce; showForDuration also schedules a hide. onDraw builds the leg from
 * legPath through createLegMatrix on every frame and draws the box inset by legHeight. Text lives
 * in one centred TextView created lazily.
 */
package com.sohu.qianfan.live.module.headline.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

import app.util2.DensityUtil;

public class HeadLineRuleView extends RelativeLayout {

    public HeadLineRuleView(Context context) {
        this(context, null);
    }

    public final int textColor = -12829636;

    /**
     * Lower bound in pixels for legHeight, applied after attributes are read.
     */
    public final int minLegHeight = 30;

    public final float defaultLegOffset = 0.5f;
    public final int defaultContentRadius = 8;
    public final int defaultFillColor = -9660;
    public float textSize = 12;

    /**
     * The side the leg sits on, not child layout gravity; with legOffset, a fraction along that
     * side where 0.5 is the middle, it drives createLegMatrix.
     */
    public int gravity;
    public float legOffset;

    public Paint fillPaint;
    public Paint strokePaint;

    public Path legPath;
    public RectF legRect;
    public Path fillPath;

    public TextView textView;

    /**
     * Leg size in pixels. It is also the box's inset on every side in onDraw and the bottom
     * padding.
     */
    public int legHeight;
    public int contentRadius;
    public int fillColor;
    public int strokeColor;

    public Rect contentPadding = new Rect(30, 10, 30, 10);
    public Runnable dismissTask;

    public HeadLineRuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadLineRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With no attributes, legHeight starts at 0 and is raised to the minimum, while gravity
        // and legOffset stay 0 until computePosition sets them.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleRelativeLayout);
            legHeight = a.getDimensionPixelSize(3, minLegHeight);
            gravity = a.getInt(2, Gravity.TOP);
            legOffset = a.getFloat(4, defaultLegOffset);
            contentRadius = a.getDimensionPixelSize(1, defaultContentRadius);
            fillColor = a.getColor(0, defaultFillColor);
            a.recycle();
        } else {
            fillColor = defaultFillColor;
            contentRadius = defaultContentRadius;
        }

        // Must run before initLegPath, which sizes the triangle from legHeight.
        legHeight = Math.max(legHeight, minLegHeight);

        initPaints();
        initLegPath();

        // Only the bottom edge is padded, whatever side the leg is on.
        setPadding(0, 0, 0, legHeight);
    }

    public ObjectAnimator animator;

    /**
     * Also stops the bounce and any pending timed hide, so neither outlives the call.
     */
    public void hide() {
        setVisibility(GONE);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (dismissTask != null) {
            removeCallbacks(dismissTask);
        }
    }

    public int[] computePosition(View target, int gravity) {
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        // measure(0, 0) passes UNSPECIFIED in both directions, giving the wrap-content size used
        // below.
        measure(0, 0);
        // 箭头朝向与气泡相对目标的方位相反
        int legGravity = Gravity.TOP;
        int x;
        int y;
        if (gravity == Gravity.LEFT) {
            x = location[0] - getMeasuredWidth();
            y = location[1] + (target.getHeight() - getMeasuredHeight()) / 2;
            legGravity = Gravity.RIGHT;
        } else if (gravity == Gravity.RIGHT) {
            x = location[0] + target.getWidth();
            y = location[1] + (target.getHeight() - getMeasuredHeight()) / 2;
            legGravity = Gravity.LEFT;
        } else if (gravity == Gravity.TOP) {
            legGravity = Gravity.BOTTOM;
            x = location[0] + (target.getWidth() - getMeasuredWidth()) / 2;
            y = location[1] - getMeasuredHeight();
        } else {
            x = location[0] + (target.getWidth() - getMeasuredWidth()) / 2;
            y = location[1] + target.getHeight();
        }
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // 超出屏幕时平移气泡，并相应移动箭头位置
        float offset = 0.5f;
        // Only x is kept on screen. Example: a 300 px bubble at x = 900 on a 1080 px screen
        // overflows by 120, so x becomes 780 and the offset becomes 0.5 + 120/300 = 0.9, which
        // moves the leg right to stay over the target. x = -60 gives x = 0 and an offset of 0.3.
        if (x + getMeasuredWidth() > metrics.widthPixels) {
            int overflow = x + getMeasuredWidth() - metrics.widthPixels;
            x -= overflow;
            offset = 0.5f + overflow * 1.0f / getMeasuredWidth();
        } else if (x < 0) {
            int overflow = Math.abs(x);
            x += overflow;
            offset = 0.5f - overflow * 1.0f / getMeasuredWidth();
        }
        setGravity(legGravity);
        setLegOffset(offset);
        return new int[]{x, y};
    }

    /**
     * x and y are checked only for sign: a negative value applies the computed coordinate, and any
     * other value leaves the current X or Y as it is. The bounce runs only for TOP or BOTTOM.
     */
    public void showAt(View target, int gravity, int x, int y, boolean anim) {
        int[] xAndY = computePosition(target, gravity);
        if (x < 0) setX(xAndY[0]);
        if (y < 0) setY(xAndY[1]);
        setVisibility(VISIBLE);
        if (anim && (gravity == Gravity.BOTTOM || gravity == Gravity.TOP)) {
            if (animator != null) {
                animator.cancel();
            }
            // Bounces 20 px away from the target and back, once per second, until hide or detach,
            // from where setY put it. Any earlier bouncer is cancelled first so only one runs.
            float ty = y < 0 ? getTranslationY() : 0;
            animator = ObjectAnimator.ofFloat(this, "translationY", ty, ty + (gravity == Gravity.TOP ? -20 : 20), ty);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1000);
            animator.start();
        }
    }

    public void showTextAt(View target, int gravity, CharSequence text, int x, int y, boolean anim) {
        setText(text);
        showAt(target, gravity, x, y, anim);
    }

    public void showForDuration(View target, int gravity, CharSequence text, long durationMillis
            , int x, int y, boolean anim) {
        // A negative duration shows nothing; zero shows the bubble and posts the hide at once.
        if (durationMillis < 0) return;
        // The hide task is made once and reused, and it hides only if the view is still visible.
        // The earlier posting is removed before the new one, so only the latest duration counts.
        if (dismissTask == null) {
            dismissTask = new Runnable() {
                @Override
                public void run() {
                    if (getVisibility() == VISIBLE) {
                        try {
                            hide();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        removeCallbacks(dismissTask);
        showTextAt(target, gravity, text, x, y, anim);
        postDelayed(dismissTask, durationMillis);
    }

    @Override
    public void onDetachedFromWindow() {
        // The bounce repeats forever, so it is cancelled when the view leaves the window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        if (fillPath == null) {
            fillPath = new Path();
        }
        // The path is reused across frames and rewound before the transformed leg is added.
        fillPath.rewind();
        Matrix matrix = createLegMatrix(width, height);
        fillPath.addPath(legPath, matrix);

        canvas.drawPath(fillPath, fillPaint);

        // The box is inset by legHeight on every side, leaving room for the leg. Radii of 0 give
        // square corners, so contentRadius only limits where the leg is placed.
        legRect.set(legHeight, legHeight, width - legHeight, height - legHeight);

        canvas.drawRoundRect(legRect, 0, 0, fillPaint);
        canvas.drawRoundRect(legRect, 0, 0, strokePaint);
    }

    /**
     * legPath has its tip at the origin and its base legHeight * 1.5 to the right. Each case
     * rotates it to face out of its edge, then moves the tip onto that edge at legOffset. An
     * offset other than exactly 0.5 is kept at least legHeight + contentRadius from the ends.
     * Example: TOP, width 300, legHeight 30, radius 8, offset 0.9 gives dx = 270, capped at 262.
     * An unmatched gravity leaves the tip at (0, 0).
     */
    public final Matrix createLegMatrix(float width, float height) {
        Matrix matrix = new Matrix();
        float dx = 0;
        float dy = 0;
        float legOffsetDistance = legHeight + contentRadius;
        switch (gravity) {
            case Gravity.LEFT:
                dy = height * legOffset;
                if (legOffset > 0.5f) {
                    dy = Math.min(dy, height - legOffsetDistance);
                } else if (legOffset < 0.5f) {
                    dy = Math.max(dy, legOffsetDistance);
                }
                dx = 0;
                break;
            case Gravity.RIGHT:
                dy = height * legOffset;
                if (legOffset > 0.5f) {
                    dy = Math.min(dy, height - legOffsetDistance);
                } else if (legOffset < 0.5f) {
                    dy = Math.max(dy, legOffsetDistance);
                }
                dx = width;
                matrix.postRotate(180);
                break;
            case Gravity.TOP:
                dx = width * legOffset;
                if (legOffset > 0.5f) {
                    dx = Math.min(dx, width - legOffsetDistance);
                } else if (legOffset < 0.5f) {
                    dx = Math.max(dx, legOffsetDistance);
                }
                dy = 0;
                matrix.postRotate(90);
                break;
            case Gravity.BOTTOM:
                dx = width * legOffset;
                if (legOffset > 0.5f) {
                    dx = Math.min(dx, width - legOffsetDistance);
                } else if (legOffset < 0.5f) {
                    dx = Math.max(dx, legOffsetDistance);
                }
                dy = height;
                matrix.postRotate(270);
                break;

        }
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    public final void initPaints() {
        legRect = new RectF();

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        // Rounds the sharp corners of the leg triangle by 8 px.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(8);
        fillPaint.setPathEffect(cornerPathEffect);

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(1.0f));
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The base spans 2 * legHeight; createLegMatrix rotates and places it.
     */
    public final void initLegPath() {
        legPath = new Path();
        legPath.moveTo(0, 0);
        legPath.lineTo(legHeight * 1.5f, -legHeight);
        legPath.lineTo(legHeight * 1.5f, legHeight);
        legPath.close();
    }

    /**
     * The first call removes any other children and applies textColor, textSize and
     * contentPadding. Later calls only change the text, so setTextSize and setContentPadding take
     * effect only before the first call.
     */
    public void setText(CharSequence text) {
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setFitsSystemWindows(false);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom);
            removeAllViews();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(textView, 0, params);
        }
        textView.setText(text);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentPadding.left = left;
        contentPadding.top = top;
        contentPadding.right = right;
        contentPadding.bottom = bottom;
    }

    public int getLegHeight() {
        return legHeight;
    }

    public void setContentRadius(int contentRadius) {
        this.contentRadius = contentRadius;
    }

    /**
     * Stores the leg side only; RelativeLayout's own setGravity is not called, so child placement
     * is unaffected.
     */
    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setLegOffset(float legOffset) {
        this.legOffset = legOffset;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    /**
     * x and y of -1 make showAt apply the computed position; showBriefly does the same and always
     * bounces.
     */
    public void showText(View target, int gravity, CharSequence text, boolean anim) {
        showTextAt(target, gravity, text, -1, -1, anim);
    }

    public void showBriefly(View target, int gravity, CharSequence text, long durationMillis) {
        showForDuration(target, gravity, text, durationMillis, -1, -1, true);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

}
