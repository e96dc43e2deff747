package com.sohu.qianfan.ui.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the collapse of an AnchorTypeSelectLayout: once the list has faded out, it is hidden.
 */
class AnchorAnimationListener implements Animation.AnimationListener {

    final AnchorTypeSelectLayout layout;

    AnchorAnimationListener(AnchorTypeSelectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
