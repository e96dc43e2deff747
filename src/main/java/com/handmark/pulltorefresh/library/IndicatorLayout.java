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

    public static final int e = 150;

    public Animation a_5;
    public Animation b;

    public final Animation c;
    public final Animation d;

    public IndicatorLayout(final Context context, PullToRefreshBase.Mode mode) {
        super(context);

        final int showAnim, hideAnim;
        // Only PULL_FROM_END slides from the bottom. Every other mode uses the top slide and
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

        a_5 = AnimationUtils.loadAnimation(context, showAnim);
        a_5.setAnimationListener(this);

        b = AnimationUtils.loadAnimation(context, hideAnim);
        b.setAnimationListener(this);


        final LinearInterpolator interpolator = new LinearInterpolator();
        // c and d are opposite 150 ms half-turns. Fill-after keeps whichever end angle was reached
        // last.
        c = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        c.setInterpolator(interpolator);
        c.setDuration(e);
        c.setFillAfter(true);

        d = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        d.setInterpolator(interpolator);
        d.setDuration(e);
        d.setFillAfter(true);
    }

    /**
     * While an animation runs, only the show animation counts as visible. This way a view that is
     * mid-hide reports false even though it is still VISIBLE.
     */
    public final boolean b() {
        Animation currentAnim = getAnimation();
        if (currentAnim != null) {
            return a_5 == currentAnim;
        }

        return getVisibility() == View.VISIBLE;
    }

    public void onAnimationEnd(Animation animation) {
        if (animation == b) {
            setVisibility(View.GONE);
        } else if (animation == a_5) {
            setVisibility(View.VISIBLE);
        }
        // Clearing lets b() fall back to plain visibility once the slide has settled.
        clearAnimation();
    }

    public void onAnimationRepeat(Animation animation) {
        // NO-OP
    }

    /**
     * Both slides must start from a visible view, otherwise the slide-in would not be seen.
     */
    public void onAnimationStart(Animation animation) {
        setVisibility(View.VISIBLE);
    }

    public void a() {
        startAnimation(b);
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
        startAnimation(a_5);
    }
}
