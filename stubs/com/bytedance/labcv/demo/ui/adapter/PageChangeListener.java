package com.bytedance.labcv.demo.ui.adapter;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the beauty-effect SDK demo's page listener: only page selection is left to override.
 */
public abstract class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
