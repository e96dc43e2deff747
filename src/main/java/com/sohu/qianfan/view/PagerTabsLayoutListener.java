/*
 * One-shot layout listener that scrolls the strip to the ViewPager's current page after a layout
 * pass.
 */
package com.sohu.qianfan.view;

import android.view.ViewTreeObserver;

class PagerTabsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PagerSlidingTabStrip strip;

    PagerTabsLayoutListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        // Removed first, so later layout passes don't scroll the strip back again.
        strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        strip.currentPosition = strip.viewPager.getCurrentItem();
        strip.scrollToChild(strip.currentPosition, 0);
    }
    
}
