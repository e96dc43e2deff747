/*
 * Drives paging for MyToolsFragment: it wires the adapter's load-more, the pull-to-refresh and the
 * error view's click to getListData, and receives load results through IPageLoadListener.
 * getListData takes a way code: 3 for the first load or an error retry, 4 for pull-to-refresh and
 * 5 for load-more. It adjusts the target's mPage, remembers the way and calls loadData. The result
 * handlers read the remembered way to decide whether to replace the list, append to it, or which
 * failure state to show. After onRelease drops the target, every load and result call returns at
 * once.
 */
package com.sohu.qianfan.modules.tools.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.tools.bean.ToolsBean;
import com.sohu.qianfan.pageloader_annotations.IPageLoadListener;

import java.util.List;

public final class MyToolsFragment_PageLoadHelper implements IPageLoadListener<ToolsBean.ListBean> {

    /**
     * Set after a failed load-more so that the next load-more asks for the same page again instead
     * of the next one.
     */
    private boolean mIsLoadMoreFail;
    private MyToolsFragment mTarget;
    /**
     * Way of the latest request; a newer request overwrites it, so results are handled according
     * to the latest way.
     */
    private int mLastLoadWay = -1;

    public MyToolsFragment_PageLoadHelper(MyToolsFragment target) {
        mTarget = target;
        mIsLoadMoreFail = false;
        // The adapter is bound to the recycler before the load-more listener is attached to that
        // same recycler.
        mTarget.adapter.bindToRecyclerView(target.refreshView.getRefreshableView());
        mTarget.refreshView.getRefreshableView().setItemAnimator(null);
        mTarget.adapter.setPreLoadNumber(20);
        mTarget.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                MyToolsFragment_PageLoadHelper.this.getListData(5);
            }
        }, mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                MyToolsFragment_PageLoadHelper.this.getListData(4);
            }
        });
        // getView(1) is the state view's page that holds error_view; when present, its click shows
        // state 3 and reloads the first page.
        final View errView = mTarget.stateView.getView(1).findViewById(R.id.error_view);
        if (errView != null) {
            errView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTarget.stateView.setViewState(3);
                    MyToolsFragment_PageLoadHelper.this.getListData(3);
                }
            });
        }

        // The first load starts as soon as the helper is built.
        getListData(3);
    }

    private void getListData(int way) {
        if (mTarget == null) {
            return;
        }
        mLastLoadWay = way;
        switch (way) {
            case 5:
                // After a failed load-more the page is not advanced, so the same page is requested
                // again.
                if (!mIsLoadMoreFail) {
                    mTarget.mPage++;
                    // Example: with mPage 2 and mTotalPage 2, mPage becomes 3, is set back to 2,
                    // the adapter shows its end and no request is sent.
                    if (mTarget.mPage > mTarget.mTotalPage) {
                        mTarget.mPage = mTarget.mTotalPage;
                        mTarget.adapter.loadMoreEnd();
                        return;
                    }
                }
                mIsLoadMoreFail = false;
                break;
            case 4:
                mTarget.mPage = 1;
                mIsLoadMoreFail = false;
                break;
            case 3:
                // A first load or retry shows state 3 and restarts at page 1.
                mTarget.stateView.setViewState(3);
                mTarget.mPage = 1;
                break;
        }
        mTarget.loadData();
    }

    @Override
    public void onDataSuccess(List<ToolsBean.ListBean> listDatas, int totalPages) {
        if (mTarget == null) {
            return;
        }
        // The page total is stored for every way before the list is touched.
        mTarget.mTotalPage = totalPages;
        switch (mLastLoadWay) {
            case 3:
            case 4:
                // Ways 3 and 4 replace the whole content; a null page leaves the list empty.
                mTarget.list.clear();
                if (listDatas != null) {
                    mTarget.list.addAll(listDatas);
                }
                mTarget.adapter.setNewData(mTarget.list);
                // Load-more is turned off when the first page does not fill the screen.
                mTarget.adapter.disableLoadMoreIfNotFullPage();
                mTarget.refreshView.onRefreshComplete();
                mTarget.stateView.setViewState(0);
                break;
            case 5:
                if (listDatas != null && !listDatas.isEmpty()) {
                    mTarget.adapter.addData(listDatas);
                    // Example: with 3 pages and page 3 just appended, the adapter shows its end;
                    // after page 2 it only finishes this load-more.
                    if (totalPages == mTarget.mPage) {
                        mTarget.mPage = totalPages;
                        mTarget.adapter.loadMoreEnd();
                    } else {
                        mTarget.adapter.loadMoreComplete();
                    }
                } else {
                    // An empty or null page also ends load-more.
                    mTarget.adapter.loadMoreEnd();
                }
                break;
        }
    }

    private void handleError(Throwable e, int errorType, String msg) {
        if (mTarget == null) {
            return;
        }
        switch (mLastLoadWay) {
            case 3:
                // A failed first load shows state 1, whose error_view click retries with way 3.
                mTarget.stateView.setViewState(1);
                break;
            case 4:
                mTarget.refreshView.onRefreshComplete();
                break;
            case 5:
                // The flag makes the next load-more retry this page.
                mTarget.adapter.loadMoreFail();
                mIsLoadMoreFail = true;
                break;
        }
    }

    @Override
    public void onDataError(int errorType, String msg) {
        handleError(null, errorType, msg);
    }

    @Override
    public void onDataFail(Throwable t) {
        // Failures carry no error type, so -1 is passed.
        handleError(t, -1, "onDataFail");
    }

    @Override
    public void onRelease() {
        // With the target gone, later requests and callbacks return early.
        mTarget = null;
    }
}
