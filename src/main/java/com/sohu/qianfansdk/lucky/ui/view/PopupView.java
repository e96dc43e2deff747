/*
 * Draws a speech-bubble tip: a filled body with a triangular arrow (the "leg") on one edge,
 * holding one white TextView that is created lazily. A caller passes an anchor view and the side
 * of the anchor to show on. computeAnchorPosition measures this view, places it beside the anchor
 * and pulls it back inside the screen width. It also stores the opposite side and a leg offset,
 * which onDraw turns into the arrow's place through buildArrowMatrix. showTimedWithOffsets adds a
 * posted hide task, and positionAndShow may start an endless bobbing animation that hide and
 * detaching from the window cancel.
 */
package com.sohu.qianfansdk.lucky.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class PopupView extends RelativeLayout {

    private final int defaultGravity = -1;
    private final int defaultLegHeight = 30;
    private final float defaultLegOffset = .5f;
    private final int defaultContentRadius = 8;
    private final int defaultColor = 0xffff8122;

    private float textSize = 12;
    private Rect textPadding = new Rect(30, 10, 30, 10);
    private int color = 0xffff8122;
    private int contentRadius = defaultContentRadius;
    private int legHeight = defaultLegHeight;
    private int gravity;
    /**
     * Fraction along the arrow's edge where the tip sits, where 0.5 is the middle;
     * computeAnchorPosition writes it.
     */
    private float legOffset;

    private Path arrowPath;
    private RectF bounds;
    private Paint paint;
    private Path path;

    private TextView textView;
    private ObjectAnimator animator;
    private Runnable hideRunnable;

    public PopupView(Context context) {
        this(context, null);
    }

    public PopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // legHeight starts at the default, so this keeps it at 30 px and never below it.
        this.legHeight = Math.max(legHeight, defaultLegHeight);

        initPaint();
        initArrowPath();

        // Equal padding on all four sides reserves a legHeight band around the body where the
        // arrow is drawn. This keeps the text inside the body whichever side the arrow uses.
        setPadding(legHeight, legHeight, legHeight, legHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = canvas.getWidth();
        float h = canvas.getHeight();

        // One Path is reused on every draw, and rewind empties it while keeping its storage.
        if (path == null) {
            path = new Path();
        }
        path.rewind();
        // The arrow is transformed again on each draw because its position depends on the current
        // canvas size.
        path.addPath(arrowPath, buildArrowMatrix(w, h));
        canvas.drawPath(path, paint);

        // The body is inset by legHeight on every edge. The arrow's base lies 1.5 × legHeight from
        // its tip, so with 30 px the base is at 45 px, overlapping the body by 15 px and joining
        // the two fills.
        bounds.set(legHeight, legHeight, w - legHeight, h - legHeight);
        canvas.drawRoundRect(bounds, h / 2, h / 2, paint);
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setLegOffset(float legOffset) {
        this.legOffset = legOffset;
    }

    public int getLegHeight() {
        return legHeight;
    }

    public void setContentRadius(int radius) {
        this.contentRadius = radius;
    }

    /**
     * CornerPathEffect rounds the arrow's corners using contentRadius as read at this point. Later
     * setContentRadius calls only change the corner clamp in buildArrowMatrix.
     */
    private void initPaint() {
        bounds = new RectF();
        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(contentRadius));
    }

    /**
     * A triangle whose tip is at the origin and points toward negative x, with a vertical base at
     * 1.5 × legHeight spanning ±legHeight. For 30 px the base is 60 px tall at x = 45.
     */
    private void initArrowPath() {
        arrowPath = new Path();
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(legHeight * 1.5f, -legHeight);
        arrowPath.lineTo(legHeight * 1.5f, legHeight);
        arrowPath.close();
    }

    /**
     * Rotates the triangle about its tip, then moves the tip onto the chosen edge. TOP turns it
     * 90° to point up at y = 0. LEFT keeps it unrotated at x = 0. RIGHT turns it 180° at x = w.
     * BOTTOM turns it 270° at y = h. Any other gravity leaves it unrotated at the top-left corner.
     */
    private Matrix buildArrowMatrix(float w, float h) {
        Matrix matrix = new Matrix();
        float dx = 0;
        float dy = 0;
        // Keeps the tip at least legHeight + contentRadius from each end of the edge. With 30 + 8
        // = 38, w = 200 and legOffset 0.9, offsetX 180 is clamped to min(162, 180) = 162.
        float correctWidth = legHeight + contentRadius;
        switch (gravity) {
            case Gravity.TOP:
                float offsetX = w * legOffset;
                if (legOffset > 0.5f) {
                    dx = Math.min(w - correctWidth, offsetX);
                } else if (legOffset < 0.5f) {
                    dx = Math.max(correctWidth, offsetX);
                } else {
                    dx = offsetX;
                }
                matrix.postRotate(90);
                break;
            case Gravity.LEFT:
                float offsetY = h * legOffset;
                if (legOffset > 0.5f) {
                    dy = Math.min(h - correctWidth, offsetY);
                } else if (legOffset < 0.5f) {
                    dy = Math.max(correctWidth, offsetY);
                } else {
                    dy = offsetY;
                }
                break;
            case Gravity.RIGHT:
                float offsetYR = h * legOffset;
                if (legOffset > 0.5f) {
                    dy = Math.min(h - correctWidth, offsetYR);
                } else if (legOffset < 0.5f) {
                    dy = Math.max(correctWidth, offsetYR);
                } else {
                    dy = offsetYR;
                }
                dx = w;
                matrix.postRotate(180);
                break;
            case Gravity.BOTTOM:
                float offsetXB = w * legOffset;
                if (legOffset > 0.5f) {
                    dx = Math.min(w - correctWidth, offsetXB);
                } else if (legOffset < 0.5f) {
                    dx = Math.max(correctWidth, offsetXB);
                } else {
                    dx = offsetXB;
                }
                dy = h;
                matrix.postRotate(270);
                break;
            default:
                break;
        }
        // The translation is applied after the rotation so the triangle turns about its tip, which
        // then lands at (dx, dy).
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless bobbing animation once the view leaves its window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 隐藏Tips
     */
    public void hide() {
        setVisibility(View.GONE);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }
    }

    /**
     * 根据 锚点 位置 计算 出 Tips 的 位置
     *
     * @param anchor
     * @param text
     * @param time
     */
    public void showForDuration(View anchor, int gravity, CharSequence text, long time) {
        // Offsets of -1 mean the computed position is used for both coordinates, and animation is
        // on.
        showTimedWithOffsets(anchor, gravity, text, time, -1, -1, true);
    }

    /**
     * Show tips for the specified duration
     */
    public void showTimedWithOffsets(final View anchor, int gravity, CharSequence text, long time, int offsetX, int offsetY, boolean animate) {
        // A negative duration returns at once without showing anything or touching a pending hide.
        if (time < 0) {
            //can't show a tip for negative time.
            //We don't want it to stay there.
            return;
        }
        // The runnable is built once and reused so removeCallbacks can cancel a hide posted by an
        // earlier show. Each call therefore restarts the countdown instead of stacking hides.
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getVisibility() == View.VISIBLE) {
                        try {
                            hide();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        removeCallbacks(hideRunnable);
        showTextAt(anchor, gravity, text, offsetX, offsetY, animate);
        // A time of 0 queues the hide for the next pass of the message loop.
        postDelayed(hideRunnable, time);
    }

    public void showAnimated(View anchor, int gravity, CharSequence text, boolean animate) {
        showTextAt(anchor, gravity, text, -1, -1, animate);
    }

    /**
     * 设置文本并展示
     *
     * @param anchor
     * @param text
     * @param offsetX
     * @param offsetY
     * @param animate
     */
    public void showTextAt(View anchor, int gravity, CharSequence text, int offsetX, int offsetY, boolean animate) {
        setText(text);
        positionAndShow(anchor, gravity, offsetX, offsetY, animate);
    }

    public void positionAndShow(View anchor, int gravity, int offsetX, int offsetY, boolean animate) {
        int[] polar = computeAnchorPosition(anchor, gravity);
        // A non-negative offset leaves that coordinate where it already is; the offset value
        // itself is not added.
        if (offsetX < 0) {
            setX(polar[0]);
        }
        if (offsetY < 0) {
            setY(polar[1]);
        }

        setVisibility(View.VISIBLE);
        // Here gravity is still the anchor side, because computeAnchorPosition only reassigned its
        // own parameter. TOP bobs the tip 20 px upward and BOTTOM 20 px downward.
        if (animate && (gravity == Gravity.BOTTOM || gravity == Gravity.TOP)) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{0,
                    (gravity == Gravity.TOP) ? -20 : 20,
                    0});
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            // The keyframes 0 → ±20 → 0 start and end at the same value, so RESTART loops with no
            // jump, once every 1000 ms.
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1000);
            animator.start();
        }
    }

    /**
     * 设置文字的大小
     *
     * @param textSize
     */
    public void setTextSize(float textSize) {
        // textSize and textPadding are read only when setText first builds the TextView, so set
        // them before the first show.
        this.textSize = textSize;
    }

    /**
     * 设置文字的内间距
     *
     * @param left   间距左边
     * @param top    间距上边
     * @param right  间距右边
     * @param bottom 间距底部
     */
    public void setTextPadding(int left, int top, int right, int bottom) {
        this.textPadding.left = left;
        this.textPadding.top = top;
        this.textPadding.right = right;
        this.textPadding.bottom = bottom;
    }

    /**
     * 设置文本内容显示
     *
     * @param text
     */
    public void setText(CharSequence text) {
        // The TextView is created once; removeAllViews before adding it makes it the only child,
        // centred in the body.
        if (this.textView == null) {
            this.textView = new TextView(getContext());
            this.textView.setFitsSystemWindows(false);
            this.textView.setTextColor(Color.WHITE);
            // The size is applied in sp, so it scales with the user's font setting.
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
            this.textView.setPadding(this.textPadding.left, this.textPadding.top, this.textPadding.right, this.textPadding.bottom);
            this.removeAllViews();
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(this.textView, 0, params);
        }
        this.textView.setText(text);
    }

    /**
     * 根据锚点View的位置和方向计算Tips的位置，并设置箭头的方向和偏移。
     */
    public int[] computeAnchorPosition(View anchor, int gravity) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = 0, y = 0;
        // Specs of 0 are UNSPECIFIED, so the measured size is the wrap size including padding and
        // the just-set text, even before any layout pass.
        this.measure(0, 0);

        // The tip goes on the requested side of the anchor, centred along it, and the arrow goes
        // on the opposite edge so it points back at the anchor. Any gravity other than LEFT, RIGHT
        // or TOP is treated as BOTTOM.
        switch (gravity) {
            case Gravity.LEFT:
                x = location[0] - getMeasuredWidth();
                y = location[1] + (anchor.getHeight() - getMeasuredHeight()) / 2;
                gravity = Gravity.RIGHT;
                break;
            case Gravity.RIGHT:
                x = location[0] + anchor.getWidth();
                y = location[1] + (anchor.getHeight() - getMeasuredHeight()) / 2;
                gravity = Gravity.LEFT;
                break;
            case Gravity.TOP:
                x = location[0] + (anchor.getWidth() - getMeasuredWidth()) / 2;
                y = location[1] - getMeasuredHeight();
                gravity = Gravity.BOTTOM;
                break;
            case Gravity.BOTTOM:
            default:
                x = location[0] + (anchor.getWidth() - getMeasuredWidth()) / 2;
                y = location[1] + anchor.getHeight();
                gravity = Gravity.TOP;
                break;
        }
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        float legOffset = 0.5f;
        // Only the horizontal position is kept on screen, and the leg offset is shifted as a
        // fraction of the measured width. For width 200, screen 1080 and x = 950, the overflow is
        // 70, so legOffset becomes 0.85 and x becomes 880. A tip at x = -40 gives legOffset 0.3
        // and x = 0.
        if (x + getMeasuredWidth() > outMetrics.widthPixels) {
            legOffset = legOffset + (float) ((x + getMeasuredWidth() - outMetrics.widthPixels) * 1.0 / getMeasuredWidth());
            x -= (x + getMeasuredWidth() - outMetrics.widthPixels);
        } else if (x < 0) {
            legOffset = legOffset - (float) (Math.abs(x) * 1.0 / getMeasuredWidth());
            x += Math.abs(x);
        }
        // These values are read by buildArrowMatrix on the next draw.
        setGravity(gravity);
        setLegOffset(legOffset);
        return new int[]{x, y};
    }

}
