package com.sohu.qianfan.phonelive.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Puts the text back at its normal size when its pop animation ends or is cut short.
 */
class ScaleAnimatorListener extends AnimatorListenerAdapter {
    final StrokeTextView view;

    ScaleAnimatorListener(StrokeTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }
}
