/*
 * Page-change listener for AudienceDialog. When a page is selected, it takes the count from that
 * page's layout and passes it to the dialog's updateTabCount, which relabels the tabs.
 */
package com.sohu.qianfan.live.ui.dialog;

import androidx.viewpager.widget.ViewPager;

class AudiencePageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Package-visible dialog whose three layout fields this listener reads on each page selection.
     */
    final AudienceDialog dialog;

    AudiencePageChangeListener(AudienceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0..2 match the adapter's page keys. Any other position does nothing.
        switch (position) {
            case 0:
                dialog.updateTabCount(0, dialog.guardLayout.getGuardNum());
                break;
            case 1:
                dialog.updateTabCount(1, dialog.audienceLayout.getAudienceNum());
                break;
            case 2:
                dialog.updateTabCount(2, dialog.adminLayout.getAdminNum());
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
