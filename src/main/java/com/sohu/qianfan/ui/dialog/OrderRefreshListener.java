/*
 * Both pull directions call loadOrders(true), so neither pages. Each reloads the full list with
 * silence on, and a failed reload shows a toast instead of swapping the list for the error view.
 */
package com.sohu.qianfan.ui.dialog;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Either pull reloads the whole order list quietly.
 */
class OrderRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final RepertoireOrderLayout layout;

    OrderRefreshListener(RepertoireOrderLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        layout.loadOrders(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        layout.loadOrders(true);
    }
}
