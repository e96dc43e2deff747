/*
 * Draws a rounded box filled with a colour blended between a pressed and a default colour. As a
 * scale runs from 0 to 1, the box grows from a square of the closed size to the text width and
 * height. animateToPressed and animateToNormal run a frame loop on the drawable's scheduler that
 * moves the scale toward 1 or 0; each frame rebuilds the path from the current bounds and
 * invalidates. When the loop ends, or the scale is already at its target, the listener hears of
 * opening or closing completion.
 */
package com.sohu.qianliyanlib.videoedit.customview;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class MarkerDrawable extends StateDrawable implements Animatable {

    /**
     * Integer division gives 16 ms per frame.
     */
    private static final long FRAME_DURATION = 1000 / 60;
    private static final int ANIMATION_DURATION = 250;

    private static final String TAG = MarkerDrawable.class.getSimpleName();
    private float mClosedStateSize;
    private int mEndColor;
    private int mStartColor;
    private int textHeight;
    private int textWidth;
    private int padding;
    private boolean mRunning;
    private MarkerAnimationListener mMarkerListener;
    private float mAnimationInitialValue;
    /**
     * Expansion progress in [0, 1]; it also drives the colour blend.
     */
    private float mCurrentScale = 0.0f;
    private long mStartTime;
    private boolean mReverse = false;
    private int mDuration = ANIMATION_DURATION;
    Path mPath = new Path();
    RectF mRect = new RectF();
    Matrix mMatrix = new Matrix();

    public MarkerDrawable(@NonNull ColorStateList colors, int closedStateSize) {
        super(colors);
        mRunning = false;
        mClosedStateSize = closedStateSize;
        // Start colour is the enabled+pressed state colour, falling back to the default, so scale
        // 1 draws the pressed colour and scale 0 the default.
        mStartColor = colors.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                colors.getDefaultColor());
        mEndColor = colors.getDefaultColor();
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * @param startColor
     * @param endColor
     */
    public void setColors(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;

    }

    @Override
    void doDraw(Canvas canvas, final Paint paint) {
        // The path stays empty until computePath first runs, so nothing is drawn before then.
        if (!mPath.isEmpty()) {
            int color = blendColors(mStartColor, mEndColor, mCurrentScale);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawPath(mPath, paint);
        }
    }


    public Path getPath() {
        return mPath;
    }


    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        computePath(bounds);
    }

    private void computePath(final Rect bounds) {
        float scale = mCurrentScale;//0,1 当前的值
        Path pinPath = mPath;
        RectF rectF = mRect;
        Matrix pinTranslationMatrix = mMatrix;
        pinPath.reset();

        // Example: closed size 20, text width 120, text height 40 and scale 0.5 give px 70, py 30
        // and a corner radius of 3.5.
        final float px = (textWidth - mClosedStateSize) * scale + mClosedStateSize;// 宽度动画
        final float py = mClosedStateSize + (textHeight - mClosedStateSize) * scale;// 高度动画

        // 圆角半径
        final float c = 0.05f * px;
        float rx = c, ry = c;
        float radii[] = new float[]{rx, ry, rx, ry, rx, ry, rx, ry};
        rectF.set(
                bounds.left,
                bounds.top,
                bounds.left + px,
                bounds.top + py);

        pinPath.addRoundRect(rectF, radii, Path.Direction.CCW);

        pinTranslationMatrix.reset();
        // 水平居中
        pinTranslationMatrix.postTranslate((bounds.width() - px) / 2, 0);
        // 未展开时贴近底部
        pinTranslationMatrix.postTranslate(0, (1 - scale) * (bounds.bottom - py));
        pinPath.transform(pinTranslationMatrix);
    }

    private void updateAnimation(float value) {
        // Maps the eased fraction from the start scale to the target: starting at 0.6 and
        // reversing, value 0.5 gives 0.3, and value 1 lands exactly on 0.
        mCurrentScale = ((mReverse ? 0.0f : 1.0f) - mAnimationInitialValue) * value + mAnimationInitialValue;
        computePath(getBounds());
        invalidateSelf();
    }

    public void animateToPressed() {
        // Cancelling the pending frame first keeps two loops from running when the direction flips
        // mid-animation.
        unscheduleSelf(mUpdater);
        mReverse = false;
        if (mCurrentScale < 1.0f) {
            mRunning = true;
            mAnimationInitialValue = mCurrentScale;
            // The duration is proportional to the distance left, so from scale 0.6 the animation
            // runs 100 ms.
            mDuration = (int) ((1.0f - mCurrentScale) * ANIMATION_DURATION);
            mStartTime = SystemClock.uptimeMillis();
            scheduleSelf(mUpdater, mStartTime + FRAME_DURATION);
        } else {
            // Already at the target: no frame is scheduled and the listener is told at once.
            notifyFinishedToListener();
        }
    }

    public void animateToNormal() {
        mReverse = true;
        unscheduleSelf(mUpdater);
        if (mCurrentScale > 0.0f) {
            mRunning = true;
            mAnimationInitialValue = mCurrentScale;
            // This is roughly scale times 250, so from 0.6 the animation runs 250 - 100 = 150 ms.
            mDuration = ANIMATION_DURATION - (int) ((1.0f - mCurrentScale) * ANIMATION_DURATION);
            mStartTime = SystemClock.uptimeMillis();
            scheduleSelf(mUpdater, mStartTime + FRAME_DURATION);
        } else {
            notifyFinishedToListener();
        }
    }

    public void setMarkerListener(MarkerAnimationListener markerListener) {
        mMarkerListener = markerListener;
    }

    /**
     * The callback is chosen by the direction flag, so completion counts as closing whenever
     * animateToNormal was the last call.
     */
    private void notifyFinishedToListener() {
        if (mMarkerListener != null) {
            if (mReverse) {
                mMarkerListener.onClosingComplete();
            } else {
                mMarkerListener.onOpeningComplete();
            }
        }
    }

    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            final long time = now - mStartTime;
            // A zero duration, which animateToPressed gives from a scale above 0.996, goes
            // straight to the final branch.
            if (time < mDuration) {
                final float t = mInterpolator.getInterpolation((float) time / mDuration);
                // The next frame is queued before updating, so frames repeat until the elapsed
                // time reaches mDuration.
                scheduleSelf(mUpdater, now + FRAME_DURATION);
                updateAnimation(t);
            } else {
                unscheduleSelf(mUpdater);
                mRunning = false;
                // Forces the scale exactly onto its target before the listener is notified.
                updateAnimation(1.0f);
                notifyFinishedToListener();
            }
        }
    };

    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    @Override
    public void start() {
        // 动画由 animateToPressed / animateToNormal 驱动
    }

    @Override
    public void stop() {
        // This cancels the pending frame and clears the running flag. The scale stays where it is
        // and no listener callback fires.
        unscheduleSelf(mUpdater);
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    public interface MarkerAnimationListener {

        public void onOpeningComplete();

        public void onClosingComplete();
    }

    //颜色混合，v 为 from 所占的比例（0-1）
    private static int blendColors(int from, int to, float v) {
        // The arrays hold mixed alpha, red, green and blue in that order; v = 1 gives from, v = 0
        // gives to, and 0.5 averages each channel, truncated to int.
        final float fg = 1 - v;
        float[] hsvFrom = new float[3];
        float[] hsvTo = new float[3];

        hsvFrom[0] = (v * Color.alpha(from) + fg * Color.alpha(to));
        hsvFrom[1] = (v * Color.red(from) + fg * Color.red(to));
        hsvFrom[2] = (v * Color.green(from) + fg * Color.green(to));
        hsvTo[0] = (v * Color.blue(from) + fg * Color.blue(to));
        return Color.argb((int) hsvFrom[0], (int) hsvFrom[1], (int) hsvFrom[2], (int) hsvTo[0]);
    }
}
