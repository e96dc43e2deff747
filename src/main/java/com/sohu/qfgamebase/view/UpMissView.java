/*
 * Floats a short text label upward while fading it out, as an effect that can be replayed at any
 * time.
 */
package com.sohu.qfgamebase.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A short text (a payment "-50", a reward "+10经验") that floats up and fades away: hidden until
 * {@link #startAnim()}, hidden again when the animation ends.
 */
public class UpMissView extends AppCompatTextView {

    private AnimatorSet animator;

    public UpMissView(Context context) {
        this(context, null);
    }

    public UpMissView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpMissView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(INVISIBLE);
    }

    /**
     * A second call cancels the running animation first; cancel fires onAnimationEnd, which resets
     * position and alpha before the new run starts.
     */
    public void startAnim() {
        if (animator != null) {
            animator.cancel();
        }
        // The text rises twice its height, or twice the text size before layout; a view 40 px tall
        // gets a rise of -80.
        float rise = -2f * (getHeight() > 0 ? getHeight() : getTextSize());
        animator = new AnimatorSet();
        animator.playTogether(
                ObjectAnimator.ofFloat(this, "translationY", 0f, rise),
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
        animator.setDuration(1200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
                setTranslationY(0f);
                setAlpha(1f);
            }
        });
        setVisibility(VISIBLE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here ends the animation through onAnimationEnd, leaving the view hidden and
        // reset.
        if (animator != null) {
            animator.cancel();
        }
    }
}
