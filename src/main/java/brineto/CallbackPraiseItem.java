/*
 * Praise item whose animators carry a finish listener. Speed factor 0 makes computeDuration clamp
 * to 16, so each path ends at y 16.
 */
package brineto;

import android.graphics.Bitmap;

import animation.frame.FrameCallback;

/**
 * 点赞动画item,需要完成后回调
 */
public class CallbackPraiseItem extends PraiseBitmapItem {

    public PraiseFinishListener callback;

    public CallbackPraiseItem(Bitmap bitmap, PraiseFinishListener callback) {
        super(bitmap);
        this.callback = callback;
    }


    @Override
    public FrameCallback getFrameCallback() {
        return new CallbackPraiseAnimator(bitmap, scaleX, scaleY, duration, startDelay, fadeOffset, 0.0f, callback);
    }
}
