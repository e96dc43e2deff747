/*
 * Keeps the emoji tabs matched to the pager: page 0 selects the format tab, any other page the fan
 * tab; scroll callbacks do nothing.
 */
package app.chat.input;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final LiveShowInputDialog owner;

    PageChangeListener(LiveShowInputDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // called with the selected page index
    @Override
    public void onPageSelected(int index) {
        owner.switchEmojiTab(index != 0);
    }
}
