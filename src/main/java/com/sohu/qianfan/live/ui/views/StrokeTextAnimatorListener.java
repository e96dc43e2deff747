package com.sohu.qianfan.live.ui.views;

import android.animation.Animator;

class StrokeTextAnimatorListener implements Animator.AnimatorListener{
    final StrokeTextView view;
    StrokeTextAnimatorListener(StrokeTextView view){
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
