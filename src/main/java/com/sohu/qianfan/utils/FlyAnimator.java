package com.sohu.qianfan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.view.View;

/**
 * Flies a view from one point to another in its parent's coordinates: the view is centred on
 * origin, shown, moved to target over the duration, and hidden again when it lands.
 */
public class FlyAnimator {

    /**
     * Listener with empty hooks; override the ones needed.
     */
    public static class SimpleListener {
        public void onAnimationStart() {
        }

        public void onAnimationEnd() {
        }
    }

    /**
     * Does nothing when either point is missing (a player that has no seat on the board).
     */
    public static void fly(final View view, Point origin, Point target, long duration, final SimpleListener listener) {
        if (view == null || origin == null || target == null) {
            return;
        }
        float halfWidth = view.getWidth() / 2f;
        float halfHeight = view.getHeight() / 2f;
        float startX = origin.x - halfWidth - view.getLeft();
        float startY = origin.y - halfHeight - view.getTop();
        float endX = target.x - halfWidth - view.getLeft();
        float endY = target.y - halfHeight - view.getTop();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, endX),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY));
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        set.start();
    }
}
