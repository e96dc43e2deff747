/*
 * Makes pull-to-refresh on PaypalActivity do nothing by stopping the spinner at once; no page is
 * reloaded.
 */
package com.sohu.qianfan.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshStopListener implements SwipeRefreshLayout.OnRefreshListener {

    final PaypalActivity activity;

    RefreshStopListener(PaypalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.swipeRefresh.setRefreshing(false);
    }
}
