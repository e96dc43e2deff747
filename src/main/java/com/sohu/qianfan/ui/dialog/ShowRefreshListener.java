/*
 * Pull gestures on the repertoire list drive loading: pulling down resets the layout's page to 1
 * and reloads, pulling up loads again from the page the layout already holds.
 */
package com.sohu.qianfan.ui.dialog;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-down reloads the repertoire from its first page; pull-up loads the next page.
 */
class ShowRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final RepertoireShowLayout layout;

    ShowRefreshListener(RepertoireShowLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Must be set before loadDemands, which reads the layout's page; pull-up leaves page
        // untouched.
        layout.page = 1;
        layout.loadDemands(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        layout.loadDemands(true);
    }
}
