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
     * Two full turns (720°) every 1200 ms, restarting indefinitely while refreshing.
     */
    public static final int r = 1200;

    public final Matrix n;
    public final Animation m;
    public final boolean q;
    public float p;
    public float o;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        q = attrs.getBoolean(15, true);
        mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
        n = new Matrix();
        mHeaderImage.setImageMatrix(n);

        m = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        m.setInterpolator(ANIMATION_INTERPOLATOR);
        m.setDuration(r);
        m.setRepeatCount(Animation.INFINITE);
        m.setRepeatMode(Animation.RESTART);
    }

    @Override
    public int getDefaultDrawableResId() {
        return R.drawable.default_ptr_rotate;
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {

        if (null != imageDrawable) {
            // Pivot at the drawable centre, rounded; a height of 25 gives 13.
            p = Math.round((float) imageDrawable.getIntrinsicHeight() / 2f);
            o = Math.round((float) imageDrawable.getIntrinsicWidth() / 2f);
        }
    }

    @Override
    public void onPullImpl(float scaleOfLayout) {
        float angle;
        if (q) {
            // With q set, rotation grows 90° per unit of scale, so 0.5 gives 45°.
            angle = scaleOfLayout * 90f;
        } else {
            // Otherwise there is no turn up to scale 0.5, then it rises to 180° at 1.0; scale 0.75
            // gives 90°.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }

        n.setRotate(angle, o, p);
        mHeaderImage.setImageMatrix(n);
    }

    @Override
    public void refreshingImpl() {
        mHeaderImage.startAnimation(m);
    }

    @Override
    public void pullToRefreshImpl() {
    }

    @Override
    public void releaseToRefreshImpl() {
    }

    @Override
    public void resetImpl() {
        // Stops the spin and resets the matrix, so the next pull starts from 0°.
        mHeaderImage.clearAnimation();
        n();
    }

    public final void n() {
        if (null != n) {
            n.reset();
            mHeaderImage.setImageMatrix(n);
        }
    }
}
