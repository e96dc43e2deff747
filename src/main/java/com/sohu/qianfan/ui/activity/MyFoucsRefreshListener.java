package com.sohu.qianfan.ui.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyFoucsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final MyFoucsActivity activity;

    MyFoucsRefreshListener(MyFoucsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        activity.page = 1;
        activity.requestFocus(activity.page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        activity.requestFocus(activity.page + 1);
    }
}
