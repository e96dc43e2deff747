/*
 * Shows a number image and pulses it by shrinking it to half size and back once per second. The
 * starting number comes from a styleable attribute, 5 by default, and is kept in initialCount.
 * startCountDown restores that number, shows its image and plays both scale animators together. A
 * CountDownAnimListener is attached to the x-scale animator, and callers can register an
 * AnimEndListener.
 */
package com.sohu.qianfan.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sohu.qianfan.R;

import ui.DrawableCache;

public class BurstLightCountDownImageView extends ImageView {

    private Context context;
    private int initialCount;
    int currentCount = 5;
    DrawableCache drawableCache;
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;
    AnimatorSet animatorSet;

    public BurstLightCountDownImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // DrawableCache must be initialised before getInstance is used to fetch number images.
        DrawableCache.init(this.context);
        drawableCache = DrawableCache.getInstance();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownSum);
        currentCount = typedArray.getInt(0, 5);
        typedArray.recycle();
        // initAnimators reads initialCount for the repeat counts, so it must be called after this
        // assignment.
        initialCount = currentCount;
        initAnimators();
    }

    public BurstLightCountDownImageView(Context context) {
        this(context, null);
    }

    public BurstLightCountDownImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    AnimEndListener animEndListener;

    public void setAnimEndListener(AnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }

    public interface AnimEndListener {
        public void onAnimEnd();
    }

    /**
     * start animator
     */
    public void startCountDown() {
        setVisibility(View.VISIBLE);
        // Resetting the count lets the same view be started again after an earlier run.
        currentCount = initialCount;
        setImageDrawable(drawableCache.getNumberDrawable(currentCount));
        animatorSet.start();
    }

    private void initAnimators() {
        setImageDrawable(drawableCache.getNumberDrawable(currentCount));
        scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.5f, 1f);
        scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.5f, 1f);
        // Each animator runs initialCount + 1 cycles, so a start value of 5 gives six pulses.
        scaleXAnimator.setRepeatCount(initialCount);
        scaleYAnimator.setRepeatCount(initialCount);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        // AnimatorSet.setDuration applies to each child animator, so each pulse cycle lasts 1000
        // ms.
        animatorSet.setDuration(1000);
        scaleXAnimator.addListener(new CountDownAnimListener(this));
    }

}
