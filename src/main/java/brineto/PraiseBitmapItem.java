/*
 * Holds one praise bitmap with randomized timing, and builds a fresh PraiseAnimator with speed
 * factor 0.45 for each frame callback request.
 */
package brineto;

import android.graphics.Bitmap;

import animation.frame.FrameCallback;
import animation.frame.FrameCallbackProvider;

import java.util.Random;

/**
 * 点赞动画item
 */
public class PraiseBitmapItem implements FrameCallbackProvider {

    public Bitmap bitmap;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    /**
     * 以下都是毫秒
     */
    public long duration;
    public long startDelay;

    /**
     * 开始渐变的时刻与startTime的偏移量
     */
    public long fadeOffset;

    public PraiseBitmapItem(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.duration = PraiseUtils.randomInRange(3000, 2500);
        int r = new Random().nextInt((int) duration);
        // duration is 2500..3000 ms. r % (duration - 624) + 625 puts fadeOffset in 625..duration,
        // for example 625..3000 when duration is 3000.
        this.fadeOffset = r % (duration - 625 + 1) + 625;
    }

    @Override
    public FrameCallback getFrameCallback() {
        return new PraiseAnimator(bitmap, scaleX, scaleY, duration, startDelay, fadeOffset, 0.45f);
    }
}
