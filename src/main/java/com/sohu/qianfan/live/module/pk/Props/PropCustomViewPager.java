/*
 * A ViewPager whose swiping can be turned off; while canSwipe is false it neither intercepts nor
 * handles touches.
 */
package com.sohu.qianfan.live.module.pk.Props;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The props pager; setCanSwipe(false) keeps the user from paging while a prop runs.
 */
public class PropCustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes until told otherwise.
     */
    private boolean canSwipe = true;

    public PropCustomViewPager(Context context) {
        super(context);
    }

    public PropCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When false, the parent's handling is skipped and false is returned, so the touch passes
        // on.
        return canSwipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSwipe && super.onTouchEvent(ev);
    }
}
