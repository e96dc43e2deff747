package com.sohu.qianfan.show.views;

import android.view.animation.Animation;

/**
 * A finished slide ends the item; start and repeat are not heard.
 */
class BroadcastAnimationListener implements Animation.AnimationListener {

    final BroadcastShowLayout layout;

    BroadcastAnimationListener(BroadcastShowLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.onItemFinished();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
