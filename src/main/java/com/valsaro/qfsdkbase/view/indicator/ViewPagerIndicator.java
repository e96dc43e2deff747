package com.valsaro.qfsdkbase.view.indicator;

import androidx.viewpager.widget.ViewPager;

/**
 * A page indicator that follows a ViewPager: it listens to the pager's page changes and builds its
 * tabs from the pager's adapter.
 */
public interface ViewPagerIndicator extends ViewPager.OnPageChangeListener {

    /** Follows this pager from its current page. */
    void setViewPager(ViewPager view);

    /** Follows this pager and starts on the given page. */
    void bindViewPager(ViewPager view, int initialPosition);

    /** Shows this page in both the pager and the indicator. */
    void setCurrentItem(int index);

    /** Also tells this listener of the pager's page changes. */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /** Builds the tabs again from the pager's adapter (its titles changed). */
    void populateTabs();
}
