/*
 * Sends both pull directions of the order list to the same layout.loadOrders(true) call. Pulling
 * down and pulling up therefore start an identical request, with no separate next-page path here.
 */
package com.sohu.qianfan.live.module.ondemand;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RepertoireOrderRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final RepertoireOrderLayout layout;

    RepertoireOrderRefreshListener(RepertoireOrderLayout layout) {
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
