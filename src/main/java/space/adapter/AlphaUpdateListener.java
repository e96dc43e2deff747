/*
 * Applies each animated float of a ValueAnimator to a view's alpha. It hides the row's cancel
 * overlay, moreCancelLayout, once alpha is exactly 0, as on the last frame of SpaceLiveAdapter's
 * 1-to-0 fade.
 */
package space.adapter;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SpaceLiveAdapter adapter;
    final SpaceLiveAdapter.LiveViewHolder holder;
    private FloatEvaluator evaluator;
    final View view;

    AlphaUpdateListener(SpaceLiveAdapter owner, View target, SpaceLiveAdapter.LiveViewHolder viewHolder) {
        adapter = owner;
        view = target;
        holder = viewHolder;
        evaluator = new FloatEvaluator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = ((Float) animation.getAnimatedValue()).floatValue();
        // With bounds 0 and 1 the evaluator returns its fraction unchanged, so the animated value
        // passes straight through.
        alpha = this.evaluator.evaluate(alpha, Float.valueOf(0f), Float.valueOf(1f)).floatValue();
        this.view.setAlpha(alpha);
        if (alpha == 0f) {
            holder.moreCancelLayout.setVisibility(View.GONE);
        }
    }
}
