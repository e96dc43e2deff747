/*
 * Moves one view in a straight line by translation over 300 ms with deceleration, reports each
 * position, and at the end detaches the view and passes back the characters it carried. Construct
 * it with the view and both end points, optionally set a listener, then call start. The callbacks
 * read the listener field each time they run, so a listener set during the run still gets the
 * later calls.
 */
package com.sohu.qianfansdk.idiom.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * A picked character flying between the character grid and the answer row: the floating view
 * moves from (fromLeft, fromTop) to (toLeft, toTop) within its parent, then leaves the parent and
 * the listener gets the character.
 */
public class IdiomAnswerAnimator {

    public interface AnimationListener {
        void onPositionChanged(int x, int y);

        void onFinish(CharSequence chars);
    }

    private static final long DURATION = 300;

    private final View view;
    private final CharSequence chars;
    private final int fromLeft;
    private final int toLeft;
    private final int fromTop;
    private final int toTop;
    private AnimationListener listener;

    public IdiomAnswerAnimator(View view, CharSequence chars, int fromLeft, int toLeft, int fromTop, int toTop) {
        this.view = view;
        this.chars = chars;
        this.fromLeft = fromLeft;
        this.toLeft = toLeft;
        this.fromTop = fromTop;
        this.toTop = toTop;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The view is placed at the start point before the animator's first frame.
        view.setTranslationX(fromLeft);
        view.setTranslationY(fromTop);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // The interpolator shapes f, and the position is then a straight line between the
                // points. From 100 to 300 at f 0.5 gives x 200, and the int cast drops any
                // fraction.
                int x = (int) (fromLeft + (toLeft - fromLeft) * f);
                int y = (int) (fromTop + (toTop - fromTop) * f);
                view.setTranslationX(x);
                view.setTranslationY(y);
                if (listener != null) {
                    listener.onPositionChanged(x, y);
                }
            }
        });
        // The view leaves its parent before onFinish is called, so the listener gets the
        // characters once the moving view is already gone.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A view that already has no parent is skipped.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                if (listener != null) {
                    listener.onFinish(chars);
                }
            }
        });
        animator.start();
    }
}
