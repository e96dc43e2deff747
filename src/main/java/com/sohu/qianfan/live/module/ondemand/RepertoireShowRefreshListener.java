/*
 * Drives the show list from pull gestures.
 */
package com.sohu.qianfan.live.module.ondemand;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RepertoireShowRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final RepertoireShowLayout layout;

    RepertoireShowRefreshListener(RepertoireShowLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page to 1 makes a pull-down start again from the first page. A pull-up leaves
        // page unchanged, so requestShows uses whatever page value the layout already holds.
        layout.page = 1;
        layout.requestShows(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        layout.requestShows(true);
    }
}
