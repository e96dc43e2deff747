/*
 * Drives a pull-to-refresh header whose drawable turns with pull distance and then spins without
 * end while refreshing. onLoadingDrawableSet stores the drawable's centre as the pivot, and
 * onPullImpl rotates the shared mHeaderImageMatrix about that point. refreshingImpl starts a
 * repeating 720° animation, and resetImpl stops it and clears the matrix back to identity.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.sohu.qianfan.R;

public class RotateLoadingLayout extends LoadingLayout {

    /**
     * One cycle lasts 1200 ms and covers 720°, two full turns.
     */
    public static final int ROTATION_ANIMATION_DURATION = 1200;

    public final Matrix mHeaderImageMatrix;
    public final Animation mRotateAnimation;
    public final boolean mRotateDrawableWhilePulling;
    public float mRotationPivotY;
    public float mRotationPivotX;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Read from the style attributes; true when the attribute is absent.
        mRotateDrawableWhilePulling = attrs.getBoolean(15, true);
        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        mHeaderImageMatrix = new Matrix();
        // Scale type MATRIX is required for the image matrix set here and in onPullImpl to take
        // effect.
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);

        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        // Repeats forever, restarting from 0° each cycle, until resetImpl clears it.
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public int getDefaultDrawableResId() {
        return R.drawable.default_ptr_rotate;
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {

        if (null != imageDrawable) {
            // The pivot is the drawable's centre, rounded: a height of 25 gives 12.5, stored as
            // 13.
            mRotationPivotY = Math.round((float) imageDrawable.getIntrinsicHeight() / 2f);
            mRotationPivotX = Math.round((float) imageDrawable.getIntrinsicWidth() / 2f);
        }
    }

    @Override
    public void onPullImpl(float scaleOfLayout) {
        float angle;
        if (mRotateDrawableWhilePulling) {
            // With mRotateDrawableWhilePulling set, rotation grows 90° per unit of scale, so 0.5
            // gives 45°.
            angle = scaleOfLayout * 90f;
        } else {
            // Stays at 0° up to scale 0.5, then rises 360° per unit and stops at 180°: 0.75 gives
            // 90°, and 1 or more gives 180°.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }

        // setRotate replaces the matrix each time, so angles do not build up across pull events.
        mHeaderImageMatrix.setRotate(angle, mRotationPivotX, mRotationPivotY);
        mHeaderImage.setImageMatrix(mHeaderImageMatrix);
    }

    @Override
    public void refreshingImpl() {
        mHeaderImage.startAnimation(mRotateAnimation);
    }

    @Override
    public void pullToRefreshImpl() {
    }

    @Override
    public void releaseToRefreshImpl() {
    }

    @Override
    public void resetImpl() {
        mHeaderImage.clearAnimation();
        // Clearing the matrix as well as the animation leaves the image upright for the next pull.
        resetImageRotation();
    }

    public final void resetImageRotation() {
        if (null != mHeaderImageMatrix) {
            mHeaderImageMatrix.reset();
            mHeaderImage.setImageMatrix(mHeaderImageMatrix);
        }
    }
}
