/*
 * When a fly-screen animation ends, hides the scroll view and clears its animating flag; one
 * second later FlyScreenHideRunnable may show the next pending item.
 */
package com.sohu.qianfan.view;

import android.view.View;
import android.view.animation.Animation;

class FlyScreenAnimationListener implements Animation.AnimationListener {

    final FlyScreenScrollView scrollView;

    FlyScreenAnimationListener(FlyScreenScrollView fsan) {
        this.scrollView = fsan;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the view's layout space while hiding it.
        scrollView.setVisibility(View.INVISIBLE);
        scrollView.animating = false;
        scrollView.postDelayed(new FlyScreenHideRunnable(this), 1000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
