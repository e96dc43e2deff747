/*
 * Pull-to-refresh listener for the followed-host list: pulling down resets the page to 1 and
 * reloads as a refresh, and pulling up requests the next page as a load-more.
 */
package com.sohu.qianfan.ui.activity;

import com.sohu.qianfan.base.SimpleBaseActivity;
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
        activity.loadData(SimpleBaseActivity.TYPE_REFRESH, activity.page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
        // page is not advanced here; MyFoucsListCallback sets it from currentPage only after a
        // non-empty result, so a failed load retries the same page.
        activity.loadData(SimpleBaseActivity.TYPE_LOAD_MORE, activity.page + 1);
    }
}
