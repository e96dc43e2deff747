/*
 * Shows one line of text at a time and slides the old line out while sliding the new line in
 * vertically each time the text changes. The constructor registers this class as the factory for
 * the two TextViews the switcher alternates between, then installs one enter and one exit
 * animation. Both animations move along Y with the same direction flag and run 1200 ms with
 * acceleration. resetAnimations puts these two instances back if other animations were set on the
 * switcher.
 */
package com.sohu.qianfansdk.lucky.ui.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Description：自动上下滚动条目View
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;
    private VerticalAnimation inAnimation;
    private VerticalAnimation outAnimation;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimations();
    }

    private void initAnimations() {
        // The factory is set first so the switcher's child TextViews exist before the animations
        // are attached.
        setFactory(this);
        // Both animations pass isDown true, so the leaving and entering lines move the same way
        // and read as one continuous scroll.
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    private VerticalAnimation createAnimation(boolean isEnter, boolean isDown) {
        final VerticalAnimation verticalAnimation = new VerticalAnimation(isEnter, isDown);
        verticalAnimation.setDuration(1200);
        // Not keeping the end state lets the outgoing view return to its normal place once it is
        // hidden and later reused as the incoming view.
        verticalAnimation.setFillAfter(false);
        verticalAnimation.setInterpolator(new AccelerateInterpolator());
        return verticalAnimation;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        t.setSingleLine(true);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTextColor(Color.parseColor("#262626"));
        return t;
    }

    /**
     * Call this after other code has replaced the switcher's animations. Each one is reset only
     * when a different instance is installed.
     */
    public void resetAnimations() {
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    /**
     * Moves a view along Y by up to one full switcher height, with the Camera supplying the matrix
     * for each frame.
     */
    class VerticalAnimation extends Animation {

        private final boolean isEnter;
        private final boolean isDown;
        private float pivotY;
        private float pivotX;
        private Camera camera;

        public VerticalAnimation(boolean isEnter, boolean isDown) {
            this.isEnter = isEnter;
            this.isDown = isDown;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // getHeight() and getWidth() resolve to the enclosing switcher, because Animation has
            // no such methods, so the initialize size arguments are ignored.
            pivotY = getHeight();
            pivotX = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float centerX = pivotX;
            float centerY = pivotY;
            Camera camera = this.camera;
            final int degree = isDown ? 1 : -1;
            final Matrix matrix = transformation.getMatrix();
            // save and restore around the translate keep the Camera from adding up offsets from
            // one frame to the next.
            camera.save();
            if (isEnter) {
                // Entering goes from an offset of -height at time 0 to 0 at time 1. For example,
                // with height 40 and time 0.25 the offset is 40 × (0.25 − 1) = −30.
                camera.translate(0.0f, degree * pivotY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                // Leaving goes from 0 at time 0 to +height at time 1, which continues the motion
                // of the entering view.
                camera.translate(0.0f, degree * pivotY * interpolatedTime, 0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
