/*
 * Shows the paged list returned by getRobMyList for userId, filling in the base list fragment's
 * hooks: initAdapter configures the shared empty view, loadData fetches one page and merges it
 * into the list, and onItemClicked opens the tapped user's ship page. Paging and list updates rely
 * on the page, pageSize, items, adapter and stateView members that the base class supplies.
 */
package com.sohu.qianfan.ui.fragment;

import app.stat.StatReporter;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.PirateRedPacketPageListBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.activity.PirateRedPacketActivity;
import com.sohu.qianfan.utils.LiveApi;


/**
 * 抢过我的
 */

public class PirateRedPacketRobMyFragment extends BasePirateRedPacketPageListFragment {

    @Override
    protected void initAdapter() {
        // The shared empty view holds two empty-state layouts; only this list's layout is shown,
        // and the follow prompt is hidden.
        emptyView.findViewById(R.id.rob_my_empty).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.my_rob_empty).setVisibility(View.GONE);
        toFocusView.setVisibility(View.GONE);
        TextView robMyText = (TextView) emptyView.findViewById(R.id.rob_my_empty).findViewById(R.id.rob_my_text);
        // The wording depends on whether the viewer is looking at their own ship.
        if (isMyShip) {
            robMyText.setText(R.string.pirate_red_packet_rob_my_empty_text);
        } else {
            robMyText.setText(R.string.pirate_red_packet_rob_he_empty_text);
        }
    }

    @Override
    protected void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        StatReporter.report(107042, 107, null);
        // position indexes items directly, so items must stay in step with the adapter's data.
        PirateRedPacketPageListBean.Item item = items.get(position);
        PirateRedPacketActivity.start(getContext(), item.getUserId(), false);
    }

    @Override
    protected void loadData(final boolean isRefresh, final boolean isLoadMore) {
        // A pull-to-refresh, or a first load with both flags false, restarts at page 1, while
        // load-more advances page before the request; after two load-mores page is 3, and a
        // refresh sets it back to 1.
        if (isRefresh || (!isRefresh && !isLoadMore)) { // 下拉刷新或者初始化重新加载
            page = 1;
        }
        if (isLoadMore) {   // 加载更多
            page++;
        }
        LiveApi.getRobMyList(userId, page, pageSize, new ResponseCallback<PirateRedPacketPageListBean>() {

            @Override
            public void onSuccess(PirateRedPacketPageListBean bean) throws Exception {
                handleResult(bean);
            }

            public void handleResult(PirateRedPacketPageListBean bean) throws Exception {
                if (bean != null) {
                    // Same test as above: the refresh or first-load path replaces the whole list
                    // and sets the view state to 0 rather than appending.
                    if (isRefresh || (!isRefresh && !isLoadMore)) {
                        // 初始化
                        items.clear();
                        if (bean.getItems() != null) {
                            items.addAll(bean.getItems());
                        }
                        adapter.setNewData(items);
                        // Turns off load-more when the first page is too short to fill the screen.
                        adapter.disableLoadMoreIfNotFullPage();
                        stateView.setViewState(0);
                    } else {
                        if (isLoadMore) {
                            // A null or empty page ends load-more, so no further pages are
                            // requested.
                            if (bean.getItems() != null && !bean.getItems().isEmpty()) {
                                adapter.addData(bean.getItems());
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                        }
                    }
                } else {
                    // A null body is handled the same way as a failed request.
                    handleLoadResult(isRefresh, isLoadMore);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                handleLoadResult(isRefresh, isLoadMore);
            }
        });
    }
}
