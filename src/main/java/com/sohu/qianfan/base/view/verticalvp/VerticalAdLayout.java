/*
 * Turns a vertical pager into an auto-advancing, wrap-around ad carousel. A Handler posts delayed
 * MSG_AUTO_SCROLL messages that move one page forward and then schedule the next one. A
 * page-change listener watches for the pager settling on the first or last page and posts a
 * message that jumps, without animation, to the opposite inner page. Auto-play runs only after
 * startAutoPlay sets autoPlay, and stops through stopAutoPlay or when the view is detached from
 * its window. Both wrapping and scheduling need at least three pages.
 */
package com.sohu.qianfan.base.view.verticalvp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.SoftReference;

import view.pager.PageWidthPagerAdapter;

public class VerticalAdLayout extends OrientationViewPager {


    /**
     * Message codes handled by AutoScrollHandler; the page listener sends the first two, and
     * scheduleAutoScroll sends the third.
     */
    public static final int MSG_FIRST_PAGE = 0;
    public static final int MSG_LAST_PAGE = 1;
    public static final int MSG_AUTO_SCROLL = 2;
    public AutoScrollHandler handler;
    public boolean autoPlay;
    // 自动翻页的间隔时间 毫秒
    public int intervalDuration = 3000;

    /**
     * Drops a pending auto-advance, but does nothing once autoPlay is false, so messages must be
     * cleared before auto-play is turned off.
     */
    public final void removeScrollMessages() {
        if (autoPlay && handler != null) {
            handler.removeMessages(MSG_AUTO_SCROLL);
        }
    }

    public void stopAutoPlay() {
        // Must run before autoPlay is cleared; otherwise removeScrollMessages skips the removal
        // and one queued advance still fires, though it then fails to reschedule.
        removeScrollMessages();
        autoPlay = false;
    }


    public void initAutoPlay() {
        handler = new AutoScrollHandler(this);
        addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Ignores scrolls that are still in progress and reacts only when a page has fully
                // settled; a single page (not wrapped) has no end to jump from.
                if (positionOffset != 0 || getAdapter().getCount() < 3) {
                    return;
                }
                // 最后一页向后翻页到第一页
                if (position == getAdapter().getCount() - 1) {
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_FIRST_PAGE);
                    }
                } else if (position == 0) {
                    // 第一页向前翻页到最后一页
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_LAST_PAGE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public static class AutoScrollHandler extends Handler {

        /**
         * A soft reference, so a queued message does not hold the layout strongly; each case
         * checks for a cleared reference before using it.
         */
        public SoftReference<VerticalAdLayout> layoutRef;

        public AutoScrollHandler(VerticalAdLayout layout) {
            layoutRef = new SoftReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            VerticalAdLayout layout = layoutRef.get();
            switch (msg.what) {
                case MSG_FIRST_PAGE:
                    if (layout != null) {
                        layout.setCurrentItem(1, false);
                    }
                    break;
                case MSG_LAST_PAGE:
                    if (layout != null) {
                        layout.setCurrentItem(layout.getAdapter().getCount() - 2, false);
                    }
                    break;
                case MSG_AUTO_SCROLL:
                    if (layout != null) {
                        // Steps forward one page with animation, then queues a new delayed
                        // message, so the loop goes on until scheduleAutoScroll's conditions fail.
                        layout.setCurrentItem(layout.getCurrentItem() + 1);
                        layout.scheduleAutoScroll();
                    }
                    break;
            }
        }
    }

    public final void scheduleAutoScroll() {
        if (autoPlay && getVisibility() == VISIBLE && getAdapter() != null && getAdapter().getCount() >= 3) {
            if (handler != null) {
                // Clearing first keeps at most one advance queued. The delay is the interval plus
                // the pager's scroll duration, for example 3000 ms plus that duration.
                handler.removeMessages(MSG_AUTO_SCROLL);
                handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, intervalDuration + getScrollDuraion());
            }
        }
    }

    public void startAutoPlay() {
        autoPlay = true;
        scheduleAutoScroll();
    }

    /**
     * 自动翻页的间隔时间，允许外部设置
     */
    public int getIntervalDuration() {
        return intervalDuration;
    }

    /**
     * 自动翻页的间隔时间，可以外部单独设置
     * @param intervalDuration 毫秒
     */
    public void setIntervalDuration(int intervalDuration) {
        this.intervalDuration = intervalDuration;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoPlay();
    }

    @Override
    public void setAdapter(PageWidthPagerAdapter adapter) {
        // Keeps the current index across an adapter swap and moves back to it without animation.
        int item = getCurrentItem();
        super.setAdapter(adapter);
        setCurrentItem(item, false);
    }

    /**
     * 设置适配器并切换到位置1
     */
    public void setAdapterWithSwitchOne(PageWidthPagerAdapter adapter) {
        super.setAdapter(adapter);
        setCurrentItem(1);
    }


    public VerticalAdLayout(Context context) {
        this(context, null);
    }

    public VerticalAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAutoPlay();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

}
