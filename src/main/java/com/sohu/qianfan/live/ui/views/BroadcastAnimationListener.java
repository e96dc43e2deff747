package com.sohu.qianfan.live.ui.views;

import android.view.animation.Animation;

class BroadcastAnimationListener implements Animation.AnimationListener {

    final LiveShowBroadcastLayout layout;

    BroadcastAnimationListener(LiveShowBroadcastLayout layout){
        this.layout = layout;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Every finished animation reports to the layout; start and repeat events are ignored.
        layout.onShowFinished();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
