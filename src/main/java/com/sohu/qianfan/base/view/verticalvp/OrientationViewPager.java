package com.sohu.qianfan.base.view.verticalvp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import view.pager.PageWidthPagerAdapter;

/**
 * A ViewPager whose pages move sideways (LinearLayout.HORIZONTAL, the default) or up and down
 * (LinearLayout.VERTICAL), with a settable length for each page scroll. Vertical paging lays the
 * pages out one above the other and reads the finger's vertical moves as the pager's swipes.
 */
public class OrientationViewPager extends ViewPager {

    /**
     * Page change callbacks, as the pager hands them to its listeners.
     */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * ViewPager's own longest settle time, used until setScrollDuration is called.
     */
    public static final int DEFAULT_SCROLL_DURATION = 600;

    private int orientation = LinearLayout.HORIZONTAL;
    private int scrollDuration = DEFAULT_SCROLL_DURATION;
    private FixedDurationScroller scroller;

    public OrientationViewPager(Context context) {
        this(context, null);
    }

    public OrientationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PageWidthPagerAdapter adapter) {
        super.setAdapter(adapter);
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (orientation == LinearLayout.VERTICAL) {
            setOverScrollMode(OVER_SCROLL_NEVER);
            setPageTransformer(false, new VerticalTransformer());
        } else {
            setPageTransformer(false, null);
        }
    }

    /**
     * Every later page scroll takes this many milliseconds.
     */
    public void setScrollDuration(int duration) {
        scrollDuration = duration;
        if (scroller == null) {
            scroller = new FixedDurationScroller(getContext());
            try {
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(this, scroller);
            } catch (Exception e) {
                scroller = null;
            }
        }
    }

    /**
     * How long a page scroll takes, in milliseconds.
     */
    public int getScrollDuraion() {
        return scrollDuration;
    }

    private boolean isVertical() {
        return orientation == LinearLayout.VERTICAL;
    }

    /**
     * Maps a vertical move onto the horizontal axis the pager reads, and back again.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isVertical()) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isVertical()) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Cancels the pager's sideways placement and stacks the pages vertically instead.
     */
    private static class VerticalTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }

    private class FixedDurationScroller extends Scroller {
        FixedDurationScroller(Context context) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // ViewPager's own quintic ease-out.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }
}
