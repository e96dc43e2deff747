package com.sohu.qianfan.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * When one winner has slid across, shows the next queued winner, or hides the text once the
 * queue is empty.
 */
class MarqueeAnimationListener implements Animation.AnimationListener {

    final MarqueeAnimTextView textView;

    MarqueeAnimationListener(MarqueeAnimTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        textView.animating = false;
        if (textView.pendingUsers.size() > 0) {
            textView.showNext();
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
