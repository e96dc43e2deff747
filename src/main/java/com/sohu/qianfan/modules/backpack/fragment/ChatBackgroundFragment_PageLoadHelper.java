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
 * Drives paging for ChatBackgroundFragment. The constructor binds the fragment's adapter to its
 * RecyclerView, hooks load-more, pull-refresh and error retry to getListData, and starts the first
 * load at once. getListData records the load way in mLastLoadWay, adjusts currentPage and calls
 * requestData, and the outcome arrives in onDataSuccess, onDataError or onDataFail, which act
 * according to mLastLoadWay. Way 3 is a first or retry load, 4 is a pull refresh and 5 is a
 * load-more. onRelease drops the fragment, after which every callback returns early.
 */
public final class ChatBackgroundFragment_PageLoadHelper implements 
        IPageLoadListener<ToolsBean.ListBean> {
    private ChatBackgroundFragment mTarget; // hold the instance

    /**
     * Set when a load-more fails, so the next load-more retries the same page instead of
     * advancing.
     */
    private boolean mIsLoadMoreFail;

    /**
     * Only the latest request's way is kept, so a late response to an earlier request is handled
     * as if it answered the latest one.
     */
    private int mLastLoadWay = -1; // -1 is nothing

    /**
     * The fragment's adapter, refreshView and stateView must already be set, which means after
     * initView; otherwise this throws.
     */
    public ChatBackgroundFragment_PageLoadHelper(ChatBackgroundFragment target) {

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
        // The retry listener is set only when the error layout contains error_view.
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
        // The first request goes out from the constructor, so the loading state shows as soon as
        // the helper exists.
        getListData(3 /* CLICK_LOAD_WAY */);
    }

    @Override
    public void onDataSuccess(List<ToolsBean.ListBean> data, int totalPage) {

        if (mTarget == null) return;

        // totalPage is stored before the switch, even for an unknown way, so the next load-more
        // bound check uses the latest count.
        mTarget.totalPage = totalPage;

        switch (mLastLoadWay) {
            case 3 /* CLICK_LOAD_WAY */:
            case 4 /* PULL_REFRESH_WAY */:
                    // A first load or refresh replaces the whole list; a null list leaves it
                    // empty.
                    mTarget.dataList.clear();
                    if (data != null) mTarget.dataList.addAll(data);
                    mTarget.adapter.setNewData(mTarget.dataList);


                mTarget.adapter.disableLoadMoreIfNotFullPage();
                mTarget.refreshView.onRefreshComplete();

                mTarget.stateView.setViewState(0 /* content */);
                break;
            case 5 /* LOAD_MORE_WAY */:
                    // An empty page ends paging. Otherwise, currentPage 3 with totalPage 3 ends
                    // paging after the data is appended, while currentPage 2 with totalPage 3 only
                    // completes this load.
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

        // Recorded before the request so the response handlers know which way to apply.
        mLastLoadWay = loadWay;

        switch (loadWay) {
            case 3 /* CLICK_LOAD_WAY */:
                // A first or retry load shows the loading state, restarts from page 1 and clears
                // any load-more failure.
                mTarget.stateView.setViewState(3 /* loading */);
                mTarget.currentPage = 1;
                mIsLoadMoreFail = false;
                break;
            case 4 /* PULL_REFRESH_WAY */:
                mTarget.currentPage = 1;
                mIsLoadMoreFail = false;
                break;
            case 5 /* LOAD_MORE_WAY */:
                    // Example: with totalPage 3 and currentPage 3, currentPage becomes 4, is
                    // clamped back to 3, paging ends and no request goes out. After a failure the
                    // page does not advance, so the failed page is requested again.
                    if (!mIsLoadMoreFail) {
                        mTarget.currentPage++;
                        if (mTarget.currentPage > mTarget.totalPage) {
                            mTarget.currentPage = mTarget.totalPage;
                            mTarget.adapter.loadMoreEnd();
                            return;
                        }
                    }
                    // Cleared here so the page is held back for only one retry.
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
                // A failed first load shows the error view, and a click on its error_view retries.
                mTarget.stateView.setViewState(1 /* error */);
                break;
            case 4 /* PULL_REFRESH_WAY */:
                // A failed refresh only stops the spinner and keeps the old list.
                mTarget.refreshView.onRefreshComplete();
                break;
            case 5 /* LOAD_MORE_WAY */:
                mTarget.adapter.loadMoreFail();
                // With this set, the next load-more asks for currentPage again.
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
        // Failures carry code -1, but handleError acts on mLastLoadWay alone, so errors and
        // failures end the same way.
        handleError(e, -1, "onDataFail");
    }

    /**
     * After this, every method returns at its null check, so responses arriving later touch no
     * views.
     */
    @Override
    public void onRelease() {
        // release instance
        mTarget = null;
    }
}
