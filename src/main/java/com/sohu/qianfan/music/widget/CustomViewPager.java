/*
 * A ViewPager whose swipe paging can be switched off: while pagingEnabled is false, both touch
 * hooks return false, so the pager neither intercepts nor consumes touches and its children still
 * receive them.
 */
package com.sohu.qianfan.music.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义可以禁用滑动的viewpager
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts false, so a new pager ignores swipes until setPagingEnabled(true) is called.
     */
    private boolean pagingEnabled = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
