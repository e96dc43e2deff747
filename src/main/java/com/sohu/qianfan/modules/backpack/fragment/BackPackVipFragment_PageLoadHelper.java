/*
 * Pages the VIP list shown by BackPackVipFragment. Load-more, pull-to-refresh and the error view's
 * retry all route into getListData, which sets the fragment's currentPage before calling its
 * requestData. Replies return through the three IPageLoadListener callbacks, which choose their UI
 * updates by the mode last stored in mLastLoadWay. The page numbers and dataList are fields of the
 * fragment shared with this helper. onRelease nulls the fragment, so anything arriving afterwards
 * is dropped.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.qianfan.R;
import com.sohu.qianfan.pageloader_annotations.IPageLoadListener;

public final class BackPackVipFragment_PageLoadHelper implements IPageLoadListener<com.sohu.qianfan.bean.MyVipBean> {

    /**
     * -1 before the first load. Modes other than 3, 4 and 5 leave the callbacks with nothing to
     * do.
     */
    private int mLastLoadWay = -1;

    /**
     * True after a load-more failure, so the following load-more re-requests the page that failed
     * rather than the next one.
     */
    private boolean mIsLoadMoreFail;

    private com.sohu.qianfan.modules.backpack.fragment.BackPackVipFragment mTarget;

    /**
     * The adapter, refreshView and stateView of the fragment must exist before this runs. The
     * constructor finishes by requesting page 1.
     */
    public BackPackVipFragment_PageLoadHelper(com.sohu.qianfan.modules.backpack.fragment.BackPackVipFragment target) {
        this.mTarget = target;
        mIsLoadMoreFail = false;
        mTarget.adapter.bindToRecyclerView(mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.getRefreshableView().setItemAnimator(null);
        // Load-more is requested once scrolling comes within 20 items of the end.
        mTarget.adapter.setPreLoadNumber(20);
        mTarget.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                BackPackVipFragment_PageLoadHelper.this.getListData(5);
            }
        }, mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                BackPackVipFragment_PageLoadHelper.this.getListData(4);
            }
        });
        // error_view is looked up inside state 1's view. If found, tapping it reloads from the
        // first page.
        View errorView = mTarget.stateView.getView(1).findViewById(R.id.error_view);
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BackPackVipFragment_PageLoadHelper.this.mTarget.stateView.setViewState(3);
                    BackPackVipFragment_PageLoadHelper.this.getListData(3);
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
                // Example: currentPage 5 and totalPage 5 give 6 > 5, so the page is reset to 5,
                // loadMoreEnd is shown and no request goes out. When the previous load-more
                // failed, the increment is skipped and that page is fetched again.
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
        // Each mode undoes only its own loading UI. A refresh failure keeps the rows that are
        // already shown.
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
    public void onDataSuccess(java.util.List<com.sohu.qianfan.bean.MyVipBean> data, int totalPage) {
        if (mTarget == null) {
            return;
        }
        // Written before the branch, so the next load-more compares against the latest page count.
        mTarget.totalPage = totalPage;

        switch (mLastLoadWay) {
            case 3:
            case 4: {
                // A first load or refresh swaps in the new rows; null data leaves the list empty.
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
                    // Example: page 5 of 5 shows the end; page 3 of 5 re-arms load-more for page
                    // 4. A null or empty page also shows the end.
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
        // A transport failure uses the same handling as a server error, with code -1.
        handleError(t, -1, "onDataFail");
    }

    @Override
    public void onRelease() {
        // From here on, every getListData call and every callback stops at its null check.
        this.mTarget = null;
    }
}
