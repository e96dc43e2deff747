/*
 * Runs paged loading of the guard list in BackPackGuardFragment. The constructor wires the
 * fragment's adapter, pull-to-refresh view and error view to getListData, which sets the
 * fragment's currentPage and calls its requestData. Replies come back through onDataSuccess,
 * onDataError or onDataFail, and each acts on the mode saved in mLastLoadWay. currentPage,
 * totalPage and dataList live on the fragment and are shared with it. onRelease drops the
 * fragment, so any later call does nothing.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.qianfan.R;
import com.sohu.qianfan.pageloader_annotations.IPageLoadListener;

public final class BackPackGuardFragment_PageLoadHelper implements IPageLoadListener<com.sohu.qianfan.bean.MyGuardBean> {

    private int mLastLoadWay = -1;

    /**
     * Set when a load-more fails, so the next load-more asks for the same page instead of
     * advancing; a refresh or the next load-more clears it.
     */
    private boolean mIsLoadMoreFail;

    private com.sohu.qianfan.modules.backpack.fragment.BackPackGuardFragment mTarget;

    /**
     * The fragment's adapter, refreshView and stateView are used at once, so they must already
     * exist. The last step starts the first load, so a request is sent as soon as the helper is
     * built.
     */
    public BackPackGuardFragment_PageLoadHelper(com.sohu.qianfan.modules.backpack.fragment.BackPackGuardFragment target) {
        this.mTarget = target;
        mIsLoadMoreFail = false;
        mTarget.adapter.bindToRecyclerView(mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.getRefreshableView().setItemAnimator(null);
        // Load-more fires once the list scrolls within 20 items of its end.
        mTarget.adapter.setPreLoadNumber(20);
        mTarget.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                BackPackGuardFragment_PageLoadHelper.this.getListData(5);
            }
        }, mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                BackPackGuardFragment_PageLoadHelper.this.getListData(4);
            }
        });
        // Tapping error_view inside state 1's view restarts from page 1, the same way the first
        // load does.
        View errorView = mTarget.stateView.getView(1).findViewById(R.id.error_view);
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BackPackGuardFragment_PageLoadHelper.this.mTarget.stateView.setViewState(3);
                    BackPackGuardFragment_PageLoadHelper.this.getListData(3);
                }
            });
        }
        getListData(3);
    }

    // 3: initial load, 4: pull to refresh, 5: load more
    private void getListData(int mode) {
        if (mTarget == null) {
            return;
        }
        mLastLoadWay = mode;
        switch (mode) {
            case 3: {
                mTarget.stateView.setViewState(3);
                mTarget.currentPage = 1;
                break;
            }
            case 4: {
                mTarget.currentPage = 1;
                mIsLoadMoreFail = false;
                break;
            }
            case 5: {
                // Example: currentPage 2 and totalPage 2 gives 3 > 2, so the page goes back to 2,
                // the footer shows the end and nothing is sent. After a failed load-more the page
                // was already advanced, so that page is requested again unchanged.
                if (!mIsLoadMoreFail) {
                    mTarget.currentPage++;
                    if (mTarget.currentPage > mTarget.totalPage) {
                        mTarget.currentPage = mTarget.totalPage;
                        mTarget.adapter.loadMoreEnd();
                        return;
                    }
                }
                mIsLoadMoreFail = false;
                break;
            }
        }
        mTarget.requestData();
    }

    private void handleError(Throwable t, int code, String errorMsg) {
        if (mTarget == null) {
            return;
        }
        // Only the UI for the failed mode changes; a failed refresh just stops the spinner and
        // keeps the old rows.
        switch (mLastLoadWay) {
            case 3:
                mTarget.stateView.setViewState(1);
                break;
            case 4:
                mTarget.refreshView.onRefreshComplete();
                break;
            case 5:
                mTarget.adapter.loadMoreFail();
                mIsLoadMoreFail = true;
                break;
        }
    }

    @Override
    public void onDataSuccess(java.util.List<com.sohu.qianfan.bean.MyGuardBean> data, int totalPage) {
        if (mTarget == null) {
            return;
        }
        // Stored first, so the bound check in the next load-more uses the newest page count.
        mTarget.totalPage = totalPage;

        switch (mLastLoadWay) {
            case 3:
            case 4: {
                // Fresh loads and refreshes replace the whole list; a null list leaves it empty
                // but still ends the loading state.
                mTarget.dataList.clear();
                if (data != null) {
                    mTarget.dataList.addAll(data);
                }
                mTarget.adapter.setNewData(mTarget.dataList);
                mTarget.adapter.disableLoadMoreIfNotFullPage();
                mTarget.refreshView.onRefreshComplete();
                // 列表数据回来以后，重置状态
                mTarget.stateView.setViewState(0);
                break;
            }
            case 5: {
                if (data != null && !data.isEmpty()) {
                    mTarget.adapter.addData(data);
                    // Example: page 3 of 3 ends paging, while page 2 of 3 lets the next scroll ask
                    // for page 3. An empty or null page also ends paging.
                    if (totalPage == mTarget.currentPage) {
                        mTarget.currentPage = totalPage;
                        mTarget.adapter.loadMoreEnd();
                    } else {
                        mTarget.adapter.loadMoreComplete();
                    }
                } else {
                    mTarget.adapter.loadMoreEnd();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDataError(int code, String errorMsg) {
        handleError(null, code, errorMsg);
    }

    @Override
    public void onDataFail(Throwable t) {
        // Transport failures share the server-error path and carry code -1.
        handleError(t, -1, "onDataFail");
    }

    @Override
    public void onRelease() {
        this.mTarget = null;
    }
}
