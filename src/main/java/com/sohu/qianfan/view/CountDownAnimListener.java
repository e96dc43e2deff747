package com.sohu.qianfan.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Counts down one per pulse, showing the number drawable for the new count; after the last
 * pulse the image hides and the end listener, if any, is told.
 */
class CountDownAnimListener extends AnimatorListenerAdapter {

    final BurstLightCountDownImageView imageView;

    CountDownAnimListener(BurstLightCountDownImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (imageView.currentCount > 0) {
            imageView.currentCount--;
        }
        imageView.setImageDrawable(imageView.drawableCache.getNumberDrawable(imageView.currentCount));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imageView.setVisibility(View.GONE);
        if (imageView.animEndListener != null) {
            imageView.animEndListener.onAnimEnd();
        }
    }
}
