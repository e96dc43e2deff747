/*
 * A TextSwitcher whose text changes slide vertically. Four Camera-based animations are built once
 * in the constructor, and the ascending pair is installed by default. useDownAnimations and
 * useUpAnimations swap the pair in use. Each animation shifts its view by the switcher's height,
 * so the incoming and outgoing texts move together in one direction.
 */
package com.sohu.qianfan.live.module.headline.ui.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;

public class AutoVerticalScrollTextView extends TextSwitcher {

    public VerticalScrollAnimation upInAnimation;
    public VerticalScrollAnimation upOutAnimation;
    public VerticalScrollAnimation downInAnimation;
    public VerticalScrollAnimation downOutAnimation;

    public Context context;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }


    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }


    /**
     * The second argument of createAnimation is the direction flag, so the up pair is ascending
     * and the down pair descending.
     */
    public final void initAnimations() {
        upInAnimation = createAnimation(true, true);
        upOutAnimation = createAnimation(false, true);
        downInAnimation = createAnimation(true, false);
        downOutAnimation = createAnimation(false, false);
        setInAnimation(upInAnimation);
        setOutAnimation(upOutAnimation);
    }

    /**
     * The parameter named out is passed on as ascending, while in chooses entering or leaving.
     * Each animation runs 1200 ms, speeding up, and does not hold its last frame.
     */
    public final VerticalScrollAnimation createAnimation(boolean in, boolean out) {
        VerticalScrollAnimation verticalScrollAnimation =
                new VerticalScrollAnimation(in, out);
        verticalScrollAnimation.setDuration(1200);
        verticalScrollAnimation.setFillAfter(false);
        verticalScrollAnimation.setInterpolator(new AccelerateInterpolator());
        return verticalScrollAnimation;
    }

    /**
     * Identity checks skip re-installing an animation that is already set; useUpAnimations does
     * the same for the up pair.
     */
    public void useDownAnimations() {
        if (getInAnimation() != downInAnimation) {
            setInAnimation(downInAnimation);
        }
        if (getOutAnimation() != downOutAnimation) {
            setOutAnimation(downOutAnimation);
        }

    }

    public void useUpAnimations() {
        if (getInAnimation() != upInAnimation) {
            setInAnimation(upInAnimation);
        }
        if (getOutAnimation() != upOutAnimation) {
            setOutAnimation(upOutAnimation);
        }

    }

    /**
     * 设置动画监听
     *
     * @param listener AnimationListener
     */
    public void setInAnimationListener(Animation.AnimationListener listener) {
        // Only the two entering animations get the listener, so callbacks follow the incoming
        // text.
        upInAnimation.setAnimationListener(listener);
        downInAnimation.setAnimationListener(listener);
    }

    public class VerticalScrollAnimation extends Animation {

        public final boolean entering;
        public final boolean ascending;
        public float viewHeight;
        public float viewWidth;
        public Camera camera;

        public VerticalScrollAnimation(boolean enter, boolean ascend) {
            entering = enter;
            ascending = ascend;
        }

        @Override
        public void applyTransformation(float interpolatedTime,
                                        Transformation transformation) {
            float centerX = viewWidth;
            float centerY = viewHeight;
            Camera camera = this.camera;

            final Matrix matrix = transformation.getMatrix();

            camera.save();
            // In an ascending pair the entering offset runs from -viewHeight to 0 and the leaving
            // one from 0 to +viewHeight, keeping the texts one height apart. A descending pair
            // flips both signs.
            int direction = ascending ? 1 : -1;
            if (entering) {
                camera.translate(0, direction * viewHeight * (interpolatedTime - 1), 0.0f);
            } else {
                camera.translate(0, direction * viewHeight * interpolatedTime, 0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();

            // Applies the camera matrix about the point (viewWidth, viewHeight).
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Animation has no getHeight or getWidth, so these calls reach the enclosing
            // switcher's size and the width and height arguments go unused. A new Camera is made
            // on each initialize.
            this.camera = new Camera();
            viewHeight = getHeight();
            viewWidth = getWidth();
        }
    }


}
