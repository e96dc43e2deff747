/*
 * Shows a view fully opaque when its animation starts, and hides it with GONE and zero alpha when
 * the animation ends, passing each event to an optional AnimationUtils2 callback; repeats are
 * ignored.
 */
package com.sohu.qianfan.utils;

import android.view.View;
import android.view.animation.Animation;

import app.util2.AnimationUtils2;

/**
 * The listener for visibility change.
 */
final class VisibilityAnimationListener implements Animation.AnimationListener {
    final View view;
    final AnimationUtils2.AnimationCallback callback;

    VisibilityAnimationListener(View view, AnimationUtils2.AnimationCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setAlpha(1.0f);
        view.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also frees the view's layout space, and zero alpha keeps the view invisible if it
        // is later made visible without resetting alpha.
        view.setAlpha(0.0f);
        view.setVisibility(View.GONE);
        if (callback != null) {
            callback.onEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
