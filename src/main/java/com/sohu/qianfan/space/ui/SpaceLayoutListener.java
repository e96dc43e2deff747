/*
 * On every global layout pass, copies the bar fragment's current header height into the main
 * layout's extra height, so the two stay in step.
 */
package com.sohu.qianfan.space.ui;

import android.view.ViewTreeObserver;

class SpaceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SpaceActivity activity;

    SpaceLayoutListener(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.mainLayout.setExtraHeight(activity.barFragment.getHeaderHeight());
    }
}
