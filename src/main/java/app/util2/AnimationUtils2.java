/*
 * Builds Android animations for a view: a value animator that drives its Y-axis rotation, a
 * keyframed scale-and-rotate wobble, and a combined move-and-fade that leaves the view hidden when
 * done. The two factory methods return configured animators that the caller must start. The
 * move-and-fade method starts its animation itself and reports start and end through an optional
 * callback. If any required argument is null, no animation runs but onEnd is still called, so the
 * caller's completion logic still runs.
 */
package app.util2;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import app.ui.OvershootInterpolator2;

public class AnimationUtils2 {
    /**
     * 创建翻转 y 轴属性动画
     */
    public static ValueAnimator createRotateYAnimator(final View vb, int repeat,
                                                      long duration, float... floats) {
        // ofFloat interpolates through every given value in order, e.g. 0, 180, 360 turns the view
        // a full circle; the listener copies each frame's value onto rotationY.
        final ValueAnimator anim = ValueAnimator.ofFloat(floats);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float y = (float) valueAnimator.getAnimatedValue();
                vb.setRotationY(y);
            }
        });
        // repeat counts the extra runs after the first one, and ValueAnimator.INFINITE loops until
        // cancelled; the animator is returned unstarted.
        anim.setRepeatCount(repeat);
        return anim.setDuration(duration);
    }

    public static ObjectAnimator createDefaultWobbleAnimator(View view) {
        // A quota of 1 gives rotation swings of plus or minus 3 degrees.
        return createWobbleAnimator(view, 1);
    }

    public static ObjectAnimator createWobbleAnimator(View view, float quota) {
        // Keyframe fractions are of the 1000 ms duration: the view shrinks to 0.9 by 100 ms, grows
        // to 1.1 from 300 ms to 900 ms, and returns to 1.0 at the end; the Y keyframes match, so
        // scaling stays uniform.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1.0f, 1.0f));

        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1.0f, 1.0f));

        // From 30% onward the sign flips at each keyframe, so quota 2 swings between -6 and 6
        // degrees; it starts and ends at 0, so the view is left unrotated.
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.1f, -3.0f * quota),
                Keyframe.ofFloat(0.2f, -3.0f * quota),
                Keyframe.ofFloat(0.3f, 3.0f * quota),
                Keyframe.ofFloat(0.4f, -3.0f * quota),
                Keyframe.ofFloat(0.5f, 3.0f * quota),
                Keyframe.ofFloat(0.6f, -3.0f * quota),
                Keyframe.ofFloat(0.7f, 3.0f * quota),
                Keyframe.ofFloat(0.8f, -3.0f * quota),
                Keyframe.ofFloat(0.9f, 3.0f * quota),
                Keyframe.ofFloat(1.0f, 0.0f));
        // All three properties are written on the same view each frame.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhRotate);
        objectAnimator.setDuration(1000);

        return objectAnimator;
    }

    public static void startTranslateFadeAnimation(final View view, Point startPoint, Point endPoint,
            long duration, final AnimationCallback callback) {
        // With missing input, onEnd still fires so callers waiting for completion are not left
        // hanging.
        if (view == null || startPoint == null || endPoint == null) {
            if (callback != null) {
                callback.onEnd();
            }
            return;
        }

        AnimationSet as = new AnimationSet(true);
        // Coordinates are pixel offsets from the view's laid-out position, in the order fromX,
        // toX, fromY, toY.
        TranslateAnimation ta = new TranslateAnimation(startPoint.x, endPoint.x, startPoint.y, endPoint.y);
        ta.setInterpolator(new OvershootInterpolator2());

        as.addAnimation(ta);

        AlphaAnimation aa = new AlphaAnimation(1f, 0);
        // The fade covers the final third of the move, e.g. duration 900 starts fading at 600 ms
        // for 300 ms, so both finish together.
        aa.setDuration(duration / 3);
        aa.setStartOffset(2 * duration / 3);
        as.addAnimation(aa);
        ta.setDuration(duration);

        view.setAnimation(as);
        as.start();

        as.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Restores alpha and visibility in case a previous run left the view hidden.
                view.setAlpha(1.0f);
                view.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view Animation does not change view properties itself, so the view is hidden
                // here; the next run undoes this in onAnimationStart.
                view.setAlpha(0.0f);
                view.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onEnd();
                }
            }
        });
    }

    /**
     * Both hooks default to doing nothing, so callers override only the one they need.
     */
    public static abstract class AnimationCallback {
        public void onEnd() {}

        public void onStart() {}
    }
}
