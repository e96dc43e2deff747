/*
 * Keeps a panel parked below its own bottom edge and animates translationY between that offset and
 * 0. slideIn and slideOut record the wanted state first, then animateTo replaces any running
 * animation with one that starts from the current offset, and onSizeChanged re-parks a hidden
 * panel when its height changes.
 */
package com.sohu.qianliyanlib.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A bottom panel (music, challenges) that slides up into view and back down out of it. It
 * starts hidden: translationY is its height while out of view and 0 while shown.
 */
public class SlidingRelativeLayout extends RelativeLayout {

    private static final int DURATION_MS = 250;

    /**
     * The wanted state, set before each animation starts; it decides both re-parking on resize and
     * whether an ended slide-out may hide the view.
     */
    private boolean shown;
    private ObjectAnimator animator;

    public SlidingRelativeLayout(Context context) {
        super(context);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A running animation is left alone, so a resize mid-slide doesn't make the panel jump.
        if (!shown && (animator == null || !animator.isRunning())) {
            setTranslationY(h);
        }
    }

    /** Slides the panel up into view. */
    public void slideIn() {
        shown = true;
        setVisibility(View.VISIBLE);
        animateTo(0, false);
    }

    /** Slides the panel down out of view. */
    public void slideOut() {
        shown = false;
        // Before the first layout the height is 0, so the screen height is used to push the panel
        // fully off.
        animateTo(getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels, true);
    }

    private void animateTo(float translationY, final boolean hideAtEnd) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current offset lets a slide reverse halfway without a jump.
        animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, getTranslationY(), translationY);
        animator.setDuration(DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling an animator also calls onAnimationEnd, so this flag keeps a cancelled
                // slide-out from hiding a panel that slideIn is bringing back.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAtEnd && !cancelled && !shown) {
                    setVisibility(View.INVISIBLE);
                }
            }
        });
        animator.start();
    }
}
