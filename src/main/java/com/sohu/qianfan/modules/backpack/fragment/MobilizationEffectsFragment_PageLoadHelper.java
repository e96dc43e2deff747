package com.sohu.qianfan.modules.backpack.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.tools.bean.ToolsBean;
import com.sohu.qianfan.pageloader_annotations.IPageLoadListener;

import java.util.List;

/**
 * Drives paging for MobilizationEffectsFragment. The constructor binds the adapter to the
 * RecyclerView, routes load-more, pull-refresh and error retry into getListData, and sends the
 * first request. getListData stores the load way, sets currentPage and calls requestData, and the
 * outcome arrives in onDataSuccess, onDataError or onDataFail, which act according to that stored
 * way. Way 3 is a first or retry load, 4 a pull refresh and 5 a load-more. The fragment's public
 * fields are the shared state, and onRelease clears the reference so later callbacks do nothing.
 */
public final class MobilizationEffectsFragment_PageLoadHelper implements 
        IPageLoadListener<ToolsBean.ListBean> {
    private MobilizationEffectsFragment mTarget; // hold the instance

    /**
     * True after a failed load-more; the next load-more then repeats the same page.
     */
    private boolean mIsLoadMoreFail;

    /**
     * Holds only the latest request's way, so a late response to an older request is treated as
     * the latest.
     */
    private int mLastLoadWay = -1; // -1 is nothing

    /**
     * Needs the fragment's adapter, refreshView and stateView, which are set in initView; calling
     * this earlier throws.
     */
    public MobilizationEffectsFragment_PageLoadHelper(MobilizationEffectsFragment target) {

        mTarget = target;

        mIsLoadMoreFail = false;

        target.adapter.bindToRecyclerView(target.refreshView.
                getRefreshableView());
        mTarget.refreshView.getRefreshableView().setItemAnimator(null);
        mTarget.adapter.setPreLoadNumber(20);
        mTarget.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getListData(5 /* LOAD_MORE_WAY */);
            }
        }, mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getListData(4 /* PULL_REFRESH_WAY */);
            }
        });
        // Retry is wired only when the error layout has an error_view.
        View errorView = mTarget.stateView.getView(1 /* error */).
                findViewById(R.id.error_view);
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTarget.stateView.setViewState(3 /* loading */);
                    getListData(3 /* CLICK_LOAD_WAY */);
                }
            });
        }
        // Loading starts immediately, so creating the helper shows the loading state.
        getListData(3 /* CLICK_LOAD_WAY */);
    }

    @Override
    public void onDataSuccess(List<ToolsBean.ListBean> data, int totalPage) {

        if (mTarget == null) return;

        // Saved before the switch, even for an unknown way, so the next load-more compares against
        // the newest count.
        mTarget.totalPage = totalPage;

        switch (mLastLoadWay) {
            case 3 /* CLICK_LOAD_WAY */:
            case 4 /* PULL_REFRESH_WAY */:
                    // A first load or refresh replaces all items; a null list leaves the list
                    // empty.
                    mTarget.dataList.clear();
                    if (data != null) mTarget.dataList.addAll(data);
                    mTarget.adapter.setNewData(mTarget.dataList);


                mTarget.adapter.disableLoadMoreIfNotFullPage();
                mTarget.refreshView.onRefreshComplete();

                mTarget.stateView.setViewState(0 /* content */);
                break;
            case 5 /* LOAD_MORE_WAY */:
                    // An empty page ends paging. Otherwise, currentPage 2 with totalPage 2 ends
                    // paging after appending, while currentPage 1 with totalPage 2 only completes
                    // this load.
                    if (data == null || data.isEmpty()) {
                        mTarget.adapter.loadMoreEnd();
                    } else {
                        mTarget.adapter.addData(data);
                        if (totalPage == mTarget.currentPage) {
                            mTarget.currentPage = totalPage;
                            mTarget.adapter.loadMoreEnd();
                        } else {
                            mTarget.adapter.loadMoreComplete();
                        }
                    }


                break;
        }
    }

    private void getListData(int loadWay) {

        if (mTarget == null) return;

        // Stored before the request so the response handlers can tell which way to apply.
        mLastLoadWay = loadWay;

        switch (loadWay) {
            case 3 /* CLICK_LOAD_WAY */:
                // A first or retry load shows the loading state and restarts from page 1.
                mTarget.stateView.setViewState(3 /* loading */);
                mTarget.currentPage = 1;
                break;
            case 4 /* PULL_REFRESH_WAY */:
                mTarget.currentPage = 1;
                mIsLoadMoreFail = false;
                break;
            case 5 /* LOAD_MORE_WAY */:
                    // Example: with totalPage 2 and currentPage 2, currentPage becomes 3, is
                    // pulled back to 2, paging ends and nothing is requested. After a failure the
                    // page is not advanced, so the same page is fetched again.
                    if (!mIsLoadMoreFail) {
                        mTarget.currentPage++;
                        if (mTarget.currentPage > mTarget.totalPage) {
                            mTarget.currentPage = mTarget.totalPage;
                            mTarget.adapter.loadMoreEnd();
                            return;
                        }
                    }
                    // Cleared so only the one retry skips the advance.
                    mIsLoadMoreFail = false;


                break;
        }
        /** load data */
        mTarget.requestData();
    }

    private void handleError(Throwable e, int code, String msg) {

        if (mTarget == null) return;

        switch (mLastLoadWay) {
            case 3 /* CLICK_LOAD_WAY */:
                // A failed first load switches to the error view, whose error_view click retries.
                mTarget.stateView.setViewState(1 /* error */);
                break;
            case 4 /* PULL_REFRESH_WAY */:
                // A failed refresh just stops the spinner and keeps the current items.
                mTarget.refreshView.onRefreshComplete();
                break;
            case 5 /* LOAD_MORE_WAY */:
                mTarget.adapter.loadMoreFail();
                // The flag makes the next load-more repeat currentPage.
                mIsLoadMoreFail = true;
                break;
        }
    }

    @Override
    public void onDataError(int errCode, String errMsg) {
        handleError(null, errCode, errMsg);
    }

    @Override
    public void onDataFail(Throwable e) {
        // Failures pass code -1; handleError looks only at mLastLoadWay, so both paths end the
        // same way.
        handleError(e, -1, "onDataFail");
    }

    /**
     * Once this runs, each method stops at its null check, so late responses change no views.
     */
    @Override
    public void onRelease() {
        // release instance
        mTarget = null;
    }
}
