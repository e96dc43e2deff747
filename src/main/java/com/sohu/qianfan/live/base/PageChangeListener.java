/*
 * Drives the live show pager's side effects from its scroll state: a global
 * toggle_page_orientation event, and the switch of room once the pager comes to rest;
 * onPageSelected only logs.
 */
package com.sohu.qianfan.live.base;

import android.support.v4.view.ViewPager;

import com.sohu.qianfan.utils.AppLogger;

import app.live.controller.EventCenter;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final BaseLiveShowActivity activity;

    PageChangeListener(BaseLiveShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int realPos = position;
        AppLogger.e("xx", "pos=" + realPos + " current=" + activity.viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging turns page orientation toggling off; settling or idle turns it back on.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                EventCenter.getInstance().dispatchGlobal("toggle_page_orientation", true);
                AppLogger.e("xxx-----", state + "");
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                EventCenter.getInstance().dispatchGlobal("toggle_page_orientation", false);
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                EventCenter.getInstance().dispatchGlobal("toggle_page_orientation", true);
                AppLogger.e("xxx-----", state + "");
                break;
        }
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            AppLogger.e("xxx-----", "onPageScrollStateChanged,positionLastFragment=" + activity.currentPosition + " current=" + activity.viewPager.getCurrentItem());
            int current = activity.viewPager.getCurrentItem();
            // The index is compared with activity.currentPosition, so a swipe that snaps back, say
            // from 3 toward 4 and back to 3, selects nothing, while landing on 4 calls
            // selectPage(4).
            if (activity.currentPosition != current) activity.selectPage(current);
        }
    }
}
