/*
 * Manages a small edge indicator that slides in and out at the bottom for PULL_FROM_END and at the
 * top otherwise, and reports whether it is showing. show and hide start the in- or out-slide. The
 * listener callbacks make the view VISIBLE when either slide starts, then set GONE or VISIBLE when
 * it ends and clear the animation. isVisible treats a running in-slide as shown and a running
 * out-slide as hidden.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;

@SuppressLint("ViewConstructor")
public class IndicatorLayout extends FrameLayout implements Animation.AnimationListener {

    /**
     * Duration in milliseconds for each of the two half-turn rotations.
     */
    public static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

    public Animation mInAnim;
    public Animation mOutAnim;

    public final Animation mRotateAnimation;
    public final Animation mResetRotateAnimation;

    public IndicatorLayout(final Context context, PullToRefreshBase.Mode mode) {
        super(context);

        final int showAnim, hideAnim;
        // Only PULL_FROM_END picks the bottom set; every other mode uses the top animations and
        // background.
        switch (mode) {
            case PULL_FROM_END:
                showAnim = R.anim.slide_in_from_bottom;
                hideAnim = R.anim.slide_out_to_bottom;
                setBackgroundResource(R.drawable.indicator_bg_bottom);
                break;
            case PULL_FROM_START:
            default:
                showAnim = R.anim.slide_in_from_top;
                hideAnim = R.anim.slide_out_to_top;
                setBackgroundResource(R.drawable.indicator_bg_top);
                break;

        }

        mInAnim = AnimationUtils.loadAnimation(context, showAnim);
        // Registering this class as the listener on both slides is what makes the visibility
        // updates below happen.
        mInAnim.setAnimationListener(this);

        mOutAnim = AnimationUtils.loadAnimation(context, hideAnim);
        mOutAnim.setAnimationListener(this);


        final LinearInterpolator interpolator = new LinearInterpolator();
        // mRotateAnimation and mResetRotateAnimation are opposite 150 ms half-turns. Fill-after
        // keeps whichever end angle was reached last.
        mRotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(interpolator);
        mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setFillAfter(true);

        mResetRotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(interpolator);
        mResetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);
    }

    /**
     * While a slide is running, the answer is which slide it is: mid in-slide gives true, mid
     * out-slide gives false. With no animation attached, plain VISIBLE decides.
     */
    public final boolean isVisible() {
        Animation currentAnim = getAnimation();
        if (currentAnim != null) {
            return mInAnim == currentAnim;
        }

        return getVisibility() == View.VISIBLE;
    }

    public void onAnimationEnd(Animation animation) {
        if (animation == mOutAnim) {
            setVisibility(View.GONE);
        } else if (animation == mInAnim) {
            setVisibility(View.VISIBLE);
        }
        // Clearing lets isVisible() fall back to plain visibility once the slide has settled.
        clearAnimation();
    }

    public void onAnimationRepeat(Animation animation) {
        // NO-OP
    }

    public void onAnimationStart(Animation animation) {
        // Also runs for the out-slide, so the view is drawn while it slides away.
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Replaces any running in-slide, so isVisible turns false at once.
        startAnimation(mOutAnim);
    }

    /**
     * Empty hooks: the indicator does not change with pull state.
     */
    public void pullToRefresh() {
    }

    public void releaseToRefresh() {
    }

    public void show() {
        startAnimation(mInAnim);
    }
}
