package com.sohu.qianfan.space.ui;

import com.sohu.qianfan.space.view.SpaceMainLayout;

class SpaceMainLayoutListener implements SpaceMainLayout.ScrollListener {
    final SpaceActivity activity;

    SpaceMainLayoutListener(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOverScroll(int overscrollY) {
    }

    @Override
    public void onScrollProgress(float progress) {
        activity.barFragment.setContentAlpha(progress);
        // The bar and the head fade in opposite directions. At progress 0.3, the bar content gets
        // 0.3 and the head gets 0.7.
        activity.headFragment.onScrollChanged(1f - progress);
    }

    @Override
    public void onScrollStop() {

    }
}
