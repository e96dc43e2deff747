/*
 * Handles paging for the medal list of BackPackMedalFragment. The constructor hooks the adapter's
 * load-more, the pull-to-refresh gesture and the error view's retry to getListData, then asks for
 * page 1. getListData adjusts the fragment's currentPage and calls requestData. The fragment's
 * reply reaches onDataSuccess, onDataError or onDataFail, and each acts on the mode remembered in
 * mLastLoadWay. The page counters and dataList belong to the fragment; onRelease clears the
 * reference so late replies are ignored.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.qianfan.R;
import com.sohu.qianfan.pageloader_annotations.IPageLoadListener;

public final class BackPackMedalFragment_PageLoadHelper implements IPageLoadListener<com.sohu.qianfan.bean.MyMedalBean> {

    /**
     * Stays -1 until the first load; the callbacks ignore any mode other than 3, 4 or 5.
     */
    private int mLastLoadWay = -1;

    /**
     * Makes the next load-more retry the page that failed. A refresh or the retry itself clears
     * it.
     */
    private boolean mIsLoadMoreFail;

    private com.sohu.qianfan.modules.backpack.fragment.BackPackMedalFragment mTarget;

    /**
     * Uses the fragment's adapter, refreshView and stateView immediately, so they must be built
     * first. The final getListData(3) sends a request during construction.
     */
    public BackPackMedalFragment_PageLoadHelper(com.sohu.qianfan.modules.backpack.fragment.BackPackMedalFragment target) {
        this.mTarget = target;
        mIsLoadMoreFail = false;
        mTarget.adapter.bindToRecyclerView(mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.getRefreshableView().setItemAnimator(null);
        mTarget.adapter.setPreLoadNumber(20);
        mTarget.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                BackPackMedalFragment_PageLoadHelper.this.getListData(5);
            }
        }, mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                BackPackMedalFragment_PageLoadHelper.this.getListData(4);
            }
        });
        // Only state 1's view is searched for error_view. Tapping it reloads from page 1.
        View errorView = mTarget.stateView.getView(1).findViewById(R.id.error_view);
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BackPackMedalFragment_PageLoadHelper.this.mTarget.stateView.setViewState(3);
                    BackPackMedalFragment_PageLoadHelper.this.getListData(3);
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
                // Example: with totalPage 4 and currentPage 4, the page becomes 5, is clamped back
                // to 4 and the footer shows the end with no request. After a failure the flag is
                // set, so the retry skips the increment and asks for the same page.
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
        // A failed first load shows state 1, whose error_view retries. A failed load-more sets the
        // flag used by the retry in getListData.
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
    public void onDataSuccess(java.util.List<com.sohu.qianfan.bean.MyMedalBean> data, int totalPage) {
        if (mTarget == null) {
            return;
        }
        // Saved before the branch, so the next load-more bound check sees the latest count.
        mTarget.totalPage = totalPage;

        switch (mLastLoadWay) {
            case 3:
            case 4: {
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
                // Example: page 4 of 4 calls loadMoreEnd; page 2 of 4 calls loadMoreComplete so
                // scrolling can fetch page 3. A null or empty page ends paging too.
                if (data != null && !data.isEmpty()) {
                    mTarget.adapter.addData(data);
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
        // Server errors carry no Throwable. Both kinds of failure end in the per-mode switch of
        // handleError.
        handleError(null, code, errorMsg);
    }

    @Override
    public void onDataFail(Throwable t) {
        handleError(t, -1, "onDataFail");
    }

    @Override
    public void onRelease() {
        // After this, every getListData call and every callback returns at its null check.
        this.mTarget = null;
    }
}
