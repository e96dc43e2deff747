/*
 * Animates a float from a start value to a target and is polled through computeScrollOffset.
 * startScroll records the time, the values, two indices and the interpolator. Each poll then sets
 * current from the elapsed time until the duration has passed, at which point current snaps to
 * target and finished is set. The duration grows with the ratio between the two values.
 */
package app.largeimage;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class ImageScroller {
    public float current;
    private float startValue;
    public float target;
    public long startTime;
    public int duration;
    public boolean finished = true;
    public Interpolator interpolator;
    /**
     * The start and end indices are only stored and read back here. The scroller itself does not
     * use them.
     */
    public int startIndex;
    public int endIndex;

    public float getCurrent() {
        return current;
    }

    /**
     * Returns false only once already finished. The poll that reaches the end still returns true,
     * so the caller sees the final target value.
     */
    public boolean computeScrollOffset() {
        if (isFinished()) {
            return false;
        }

        long systemClock = AnimationUtils.currentAnimationTimeMillis();
        long timePassed = systemClock - startTime;

        if (timePassed < duration) {
            float sc = (float) timePassed / duration;
            float coefficient = interpolator.getInterpolation(sc);
            // Each call places current by the elapsed fraction of the whole gap from the start
            // value, so the path does not depend on how often this is polled.
            current = startValue + coefficient * (target - startValue);
        } else {
            current = target;
            finished = true;
        }

        return true;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * 滚动到指定点
     *
     * @param from  from
     * @param to    to
     */
    public void startScroll(float from, float to, int startIndex, int endIndex, Interpolator interpolator) {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.interpolator = interpolator;
        current = from;
        startValue = from;
        target = to;
        this.startIndex = startIndex;
        this.endIndex = endIndex;

        // The ratio is the larger value over the smaller, capped at 4. For example, going from 1
        // to 2 gives a ratio of 2, so duration is 220 + sqrt(7200), which truncates to 304 ms, and
        // the cap limits duration to 340 ms. A zero start with a positive target gives an infinite
        // ratio, which the cap turns into 4.
        float distance = 0;
        if (to > from) {
            distance = to / from;
        } else {
            distance = from / to;
        }
        if (distance > 4) {// 比例上限为4
            distance = 4;
        }

        duration = (int) (220 + Math.sqrt(3600 * distance));
        finished = false;
    }

    public final boolean isFinished() {
        return finished;
    }
}
