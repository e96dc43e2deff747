/*
 * Drives header fading from SpaceMainLayout's scroll progress. Every other scroll callback here is
 * empty.
 */
package com.sohu.qianfan.space.ui;

import com.sohu.qianfan.space.view.SpaceMainLayout;

class SpaceMainLayoutListener implements SpaceMainLayout.SpaceScrollListener {
    final SpaceActivity activity;

    SpaceMainLayoutListener(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDown(int overscrollY) {
    }

    @Override
    public void onCollapse() {
    }

    @Override
    public void onScrollBy(int dy) {
    }

    @Override
    public void onScrollProgress(float progress) {
        // The two alphas always sum to 1: progress 0.25 gives the bar 0.25 and the head 0.75.
        activity.barFragment.setContentAlpha(progress);
        activity.headFragment.setHeadAlpha(1f - progress);
    }

    @Override
    public void onScrollStop() {

    }
}
