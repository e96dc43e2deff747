/*
 * Exposes getPageWidth through getAdjustedPageWidth. Both return PagerAdapter's default width
 * unless a subclass overrides getPageWidth.
 */
package view.pager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Desc: ViewPager 适配器基类，提供页面宽度的访问。
 */
public abstract class PageWidthPagerAdapter extends PagerAdapter {

    public float getAdjustedPageWidth(int itemPosition) {
        return getPageWidth(itemPosition);
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }
}
