/*
 * Animation listener that hides the hit view's gift icon while an animation runs. When the
 * animation ends, it shows the icon again, slides it in and plays the hit count's scale animation.
 */
package com.sohu.qianfan.live.ui.views;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation Listener for Hit View
 */
class GiftsHitAnimationListener implements Animation.AnimationListener {

    final GiftsHitShowView hitView;

    GiftsHitAnimationListener(GiftsHitShowView hitShowView) {
        this.hitView = hitShowView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        hitView.giftIconView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        hitView.giftIconView.setVisibility(View.VISIBLE);
        // The icon is made visible first so the slide-in can be seen.
        hitView.slideInGiftIcon();
        hitView.hitCountView.playScaleAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


}
