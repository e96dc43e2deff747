/*
 * Sets a view's horizontal and vertical scale from each animated value. The evaluator with bounds
 * 0 and 1 returns the value unchanged, so SpaceLiveAdapter's 0.5, 1.2, 1.0 keyframes make the more
 * panel grow past full size and then settle.
 */
package space.adapter;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    final SpaceLiveAdapter adapter;
    private FloatEvaluator evaluator;
    final View view;

    ScaleUpdateListener(SpaceLiveAdapter owner, View target) {
        adapter = owner;
        view = target;
        evaluator = new FloatEvaluator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float scale = ((Float) animation.getAnimatedValue()).floatValue();
        scale = this.evaluator.evaluate(scale, Float.valueOf(0f), Float.valueOf(1f)).floatValue();
        this.view.setScaleX(scale);
        this.view.setScaleY(scale);
    }
}
