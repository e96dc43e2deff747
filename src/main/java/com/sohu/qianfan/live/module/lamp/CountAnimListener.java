/*
 * Animator listener for the countdown view: on each repeat it decrements the view's count and
 * shows that number's drawable, and when the animation ends it notifies the view's end listener if
 * one is set.
 */
package com.sohu.qianfan.live.module.lamp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 倒计时动画监听
 */
class CountAnimListener extends AnimatorListenerAdapter {

    final ExplosionLightCountView countView;

    CountAnimListener(ExplosionLightCountView view) {
        this.countView = view;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);

        --countView.count;
        countView.setImageDrawable(countView.drawableFactory.getNumberDrawable(countView.count));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (countView.animEndListener != null) {
            countView.animEndListener.onAnimationFinished();
        }
    }
}
