/*
 * Reloads a RankingDialog page whenever the user selects it: the two contribution lists retry
 * their load, and the super ranking refreshes its current tab. The scroll callbacks do nothing.
 */
package com.sohu.qianfan.live.ui.dialog;

import androidx.viewpager.widget.ViewPager;

class RankingPageListener implements ViewPager.OnPageChangeListener {
    final RankingDialog dialog;

    RankingPageListener(RankingDialog rankingDialog) {
        dialog = rankingDialog;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The positions match the keys set in RankingDialog.initPages; any other position is
        // ignored.
        switch (position) {
            case 0:
                dialog.thisMatchView.retryLoad();
                break;
            case 1:
                dialog.weekView.retryLoad();
                break;
            case 2:
                dialog.superView.refreshCurrentTab();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
