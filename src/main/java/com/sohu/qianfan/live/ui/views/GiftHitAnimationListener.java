package com.sohu.qianfan.live.ui.views;

import android.view.View;
import android.view.animation.Animation;

class GiftHitAnimationListener implements Animation.AnimationListener {
    final GiftsHitShowView view;
    final GiftsHitShowView.AnimationEndListener listener;

    GiftHitAnimationListener(GiftsHitShowView view,GiftsHitShowView.AnimationEndListener listener){
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.showing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view is hidden before the listener runs, and showing stays true until the listener
        // returns.
        view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onAnimationEnd();
        }
        view.showing = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
