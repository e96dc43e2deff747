package com.sohu.qianfansdk.varietyshow.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * A short horizontal shake of a view, e.g. a countdown that has run out.
 */
public class ShakeAnimator {

    public static ObjectAnimator create(View view) {
        float d = view.getResources().getDisplayMetrics().density * 6;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -d, d, -d, d, -d / 2, d / 2, 0);
        animator.setDuration(500);
        return animator;
    }

    public static ObjectAnimator shake(View view) {
        return create(view);
    }
}
