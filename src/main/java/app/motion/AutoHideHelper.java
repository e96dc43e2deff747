/*
 * Slides a container in or out by stepping its bottom margin on java.util.Timer ticks, each of
 * which posts a step runnable to the container's UI thread. show and hide each start their own
 * timer and cancel the other's. The step runnables stop their timer once the accumulated shift
 * reaches the container height minus the footer height. target becomes GONE when hiding starts and
 * VISIBLE when showing ends, and show, hide and toggle all test that visibility. scheduleAutoShow
 * triggers show after a delay, and release stops everything and drops the views.
 */
package app.motion;

import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

public class AutoHideHelper {

    /**
     * Slide length in milliseconds; divided by timerPeriod it gives the step count, 300 / 5 = 60.
     */
    public final float slideDuration = 300f;

    /**
     * Delay in milliseconds used by scheduleAutoShow, cast to long when posted.
     */
    public final float autoShowDelay = 10000f;

    /**
     * 定时器触发间隔
     */
    public final float timerPeriod = 5f;

    public View footer;
    public View container;
    public View target;
    /**
     * Non-null only while a slide runs; show, hide and toggle treat null as idle.
     */
    public Timer showTimer, hideTimer;

    public Runnable autoShowTask = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public Runnable showTask = new Runnable() {

        public int length = 0;

        // Timer of the slide that length belongs to; a new timer starts the count from zero.
        private Timer owner;

        @Override
        public void run() {
            if (owner != showTimer) {
                owner = showTimer;
                length = 0;
            }
            int offset = computeOffset();
            // An offset of 0 or below, as before layout or after release clears the views, ends
            // the slide on the first tick.
            if (length >= offset) {
                if (showTimer != null) {
                    showTimer.cancel();
                    showTimer = null;
                }
                length = 0;
                // Showing ends by making the target visible, which lets a later hide start.
                if (target != null) {
                    target.setVisibility(View.VISIBLE);
                }
                return;
            }
            int frames = (int) Math.ceil(slideDuration / timerPeriod);
            // With a 600 px container and a 100 px footer, offset is 500 and delta is max(1, 500 /
            // 60) = 8, so steps go on until length reaches at least 500; max keeps delta at 1 for
            // offsets under 60.
            int delta = Math.max(1, offset / frames);
            length += delta;
            if (container != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                // hideTask adds the same steps back, so the two runnables move the margin in
                // opposite directions.
                lp.bottomMargin -= delta;
                container.setLayoutParams(lp);
            }
        }
    };

    public Runnable hideTask = new Runnable() {

        public int length = 0;

        private Timer owner;

        @Override
        public void run() {
            if (owner != hideTimer) {
                owner = hideTimer;
                length = 0;
            }
            int offset = computeOffset();
            if (length >= offset) {
                // Unlike showTask, finishing leaves target visibility alone, because hide already
                // set it to GONE.
                if (hideTimer != null) {
                    hideTimer.cancel();
                    hideTimer = null;
                }
                length = 0;
                return;
            }
            int frames = (int) Math.ceil(slideDuration / timerPeriod);
            int delta = Math.max(1, offset / frames);
            length += delta;
            if (container != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                lp.bottomMargin += delta;
                container.setLayoutParams(lp);
            }
        }
    };

    /**
     * Only stores the views; nothing runs until show, hide or scheduleAutoShow is called.
     */
    public AutoHideHelper(View container, View target, View footer) {
        super();

        this.container = container;
        this.target = target;
        this.footer = footer;
    }

    /**
     * 默认在10s后自动展开
     */
    public void scheduleAutoShow() {
        // Removing first keeps at most one auto-show pending, so repeated calls restart the delay;
        // container must be non-null.
        cancelAutoShow();
        container.postDelayed(autoShowTask, (long) autoShowDelay);
    }

    public void cancelAutoShow() {
        container.removeCallbacks(autoShowTask);
    }

    public void show() {
        // Ignored when the target is already visible, a show is running, or the helper was
        // released; a running hide is cancelled below so only one timer moves the margin.
        if (target != null && target.getVisibility() != View.VISIBLE && showTimer == null && container != null) {
            showTimer = new Timer();
            // A TimerTask runs on the timer's background thread, so it posts each step to the
            // container instead of touching layout params directly.
            showTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (container != null) {
                        container.post(showTask);
                    }
                }
            }, 0, (long) timerPeriod);
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }
        }
    }

    public final int computeOffset() {
        int offset = 0;
        if (container != null && footer != null) {
            // Uses measured heights, so the offset is 0 until both views have been measured.
            offset = container.getMeasuredHeight() - footer.getMeasuredHeight();
        }
        return offset;
    }

    public void release() {
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        if (container != null) {
            container.removeCallbacks(showTask);
            container.removeCallbacks(hideTask);
            container.removeCallbacks(autoShowTask);
            // Posted steps and the auto-show are removed first; after this, show and hide do
            // nothing because their null checks fail.
            container = null;
        }
        if (target != null) {
            target = null;
        }
        if (footer != null) {
            footer = null;
        }
    }

    public void hide() {
        if (target != null && target.getVisibility() != View.GONE && hideTimer == null && container != null) {
            hideTimer = new Timer();
            hideTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (container != null) {
                        container.post(hideTask);
                    }
                }
            }, 0, (long) timerPeriod);
            // Hiding removes the target at once, while showing reveals it only when the slide
            // ends.
            target.setVisibility(View.GONE);
            if (showTimer != null) {
                showTimer.cancel();
                showTimer = null;
            }
        }
    }

    public void toggle() {
        // Calls during a running slide are ignored; target must still be set, so this cannot
        // follow release.
        if (showTimer != null || hideTimer != null) return;
        if (target.getVisibility() != View.VISIBLE) {
            show();
        } else {
            hide();
        }
    }

}
