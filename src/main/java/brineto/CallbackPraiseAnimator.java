/*
 * Praise animation that is also its own finish listener: onFinish forwards to the listener it was
 * given, so the drawer can report when the animation ends.
 */
package brineto;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * 点赞动画,需要完成后回调
 */
public class CallbackPraiseAnimator extends PraiseAnimator implements PraiseFinishListener {

    public PraiseFinishListener callback;

    public CallbackPraiseAnimator(@NonNull Bitmap bitmap, float scaleX, float scaleY, long duration, long startDelay, long fadeOffset, float speedFactor, PraiseFinishListener callback) {
        super(bitmap, scaleX, scaleY, duration, startDelay, fadeOffset, speedFactor);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        // A null listener is allowed and turns onFinish into a no-op.
        if (this.callback != null) {
            this.callback.onFinish();
        }
    }
}
