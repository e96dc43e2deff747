package com.sohu.qianfan.live.module.turntable.view.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

/**
 * The turntable's number wheel: the wheel widget, made cyclic on demand (item indexes then wrap
 * around the item count, so 34 on a ten-digit wheel shows 4) and able to roll forward a number of
 * items over a given time.
 */
public class WheelView extends com.kankan.widget.WheelView {

    private boolean cyclic;
    private ValueAnimator scroller;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    @Override
    public boolean isCyclic() {
        return cyclic;
    }

    @Override
    public void setCurrentItem(int index) {
        int count = getViewAdapter() == null ? 0 : getViewAdapter().getItemsCount();
        if (cyclic && count > 0) {
            index = ((index % count) + count) % count;
        }
        super.setCurrentItem(index);
    }

    public boolean isScrolling() {
        return scroller != null && scroller.isRunning();
    }

    /**
     * Rolls itemsToScroll items on from the current one within time milliseconds, slowing down
     * towards the end; a scroll still running is stopped where it is.
     */
    public void scroll(int itemsToScroll, int time) {
        if (scroller != null) {
            scroller.cancel();
        }
        final int start = getCurrentItem();
        scroller = ValueAnimator.ofInt(0, itemsToScroll);
        scroller.setDuration(Math.max(0, time));
        scroller.setInterpolator(new DecelerateInterpolator());
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setCurrentItem(start + (Integer) animation.getAnimatedValue());
            }
        });
        scroller.start();
    }
}
