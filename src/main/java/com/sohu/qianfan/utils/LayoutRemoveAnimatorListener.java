/*
 * Clears a RelativeLayout delay ms after an animation ends by posting a LayoutRemoveRunnable.
 */
package com.sohu.qianfan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.widget.RelativeLayout;

final class LayoutRemoveAnimatorListener extends AnimatorListenerAdapter {

    final RelativeLayout layout;
    final int delay;

    LayoutRemoveAnimatorListener(RelativeLayout layout, int delay) {
        this.layout = layout;
        this.delay = delay;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Handler() binds to the calling thread's Looper, so the removal runs on the thread that
        // delivered the end callback.
        Handler handler = new Handler();
        handler.postDelayed(new LayoutRemoveRunnable(this), delay);
    }

}
