/*
 * Turns each animation frame's value into a Y-axis rotation of the loot dialog's loading image,
 * which makes the spinner that startLoading starts.
 */
package app.envelope;

import android.animation.ValueAnimator;

class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final LootEnvelopeDialog dialog;
    RotateUpdateListener(LootEnvelopeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float rotation = (Float) valueAnimator.getAnimatedValue();
        dialog.loadingView.setRotationY(rotation);
    }
}
