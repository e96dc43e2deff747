/*
 * On each page selection, refreshes the selected tab in the parent's pager adapter: index 0
 * refreshes the first tab, any other index the second. Scroll callbacks do nothing.
 */
package app.effect;

import androidx.viewpager.widget.ViewPager;

class MusicPageChangeListener implements ViewPager.OnPageChangeListener {
    final MusicMainFragment fragment;

    MusicPageChangeListener(MusicMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        if (index == 0)
            fragment.pagerAdapter.refreshFirstTab();
        else
            fragment.pagerAdapter.refreshSecondTab();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
