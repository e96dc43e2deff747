/*
 * Gives all three ViewPager page change callbacks empty bodies, so a subclass overrides only the
 * ones it needs and the others do nothing.
 */
package app.util2;

import androidx.viewpager.widget.ViewPager;

/**
 * 避免实现viewpager onPageScrolled后; 每个页面都必须实现3个方法
 */
public abstract class SimplePageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

}
