/*
 * Drives paged loading for BackPackCarFragment by writing directly to its currentPage, totalPage,
 * dataList, adapter, refresh view and state view. Three triggers enter through getListData with a
 * load-way code: 3 for first load or retry, 4 for pull-to-refresh and 5 for load-more. The code is
 * kept in mLastLoadWay so the later success or error callback knows which trigger it is answering.
 * The constructor binds the listeners and immediately starts the first load, so the target's views
 * and adapter must exist before the helper is built.
 */
package com.sohu.qianfan.modules.backpack.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.MyCarBean;
import com.sohu.qianfan.pageloader_annotations.IPageLoadListener;

import java.util.List;

public final class BackPackCarFragment_PageLoadHelper implements IPageLoadListener<MyCarBean> {

    private BackPackCarFragment mTarget;
    /**
     * Only the most recent load way is kept. If a refresh and a load-more overlap, both responses
     * are handled as whichever started last.
     */
    private int mLastLoadWay = -1;

    public BackPackCarFragment_PageLoadHelper(final BackPackCarFragment target) {
        mTarget = target;
        mIsLoadMoreFail = false;

        mTarget.adapter.bindToRecyclerView(mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.getRefreshableView().setItemAnimator(null);
        // Load-more fires once the list is within 20 items of its end.
        mTarget.adapter.setPreLoadNumber(20);
        mTarget.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getListData(5);
            }
        }, mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getListData(4);
            }
        });
        // 1：错误状态页
        View errorView = mTarget.stateView.getView(1).findViewById(R.id.error_view);
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 3：加载中状态
                    mTarget.stateView.setViewState(3);
                    getListData(3);
                }
            });
        }
        //主动请求数据
        getListData(3);
    }

    /**
     * 请求数据
    *
    * @param loadWay 当前调用网络请求的来源：
    *                loadWay=3表示首次加载或出错后点击重新加载，loadWay=4表示下拉刷新，loadWay=5表示上拉加载
    */
    private void getListData(int loadWay) {
        if (mTarget == null) {
            return;
        }
        this.mLastLoadWay = loadWay;

        switch (loadWay) {
            case 5:
            //上拉加载
            if (!mIsLoadMoreFail) {
                // This is reached only when the previous load-more succeeded. After a failure the
                // page stays put, so the retry asks for the same page again.
                mTarget.currentPage++;
                // Example: totalPage 3 and currentPage 3 step to 4, which is clamped back to 3 and
                // ends loading without a request.
                if (mTarget.currentPage > mTarget.totalPage) {
                    mTarget.currentPage = mTarget.totalPage;
                    mTarget.adapter.loadMoreEnd();
                    return;
                }
            }
            mIsLoadMoreFail = false;
            break;
            case 4:
            //下拉刷新
            mTarget.currentPage = 1;
            mIsLoadMoreFail = false;
            break;
            case 3:
                mTarget.stateView.setViewState(3);
                mTarget.currentPage = 1;
                mIsLoadMoreFail = false;
                break;
        }
        mTarget.requestData();
    }

    private void handleError(Throwable t, int errorCode, String msg) {
        // The target has been released
        if (mTarget == null) {
            return;
        }

        switch (mLastLoadWay) {
            case 5:
            //上拉加载
            mTarget.adapter.loadMoreFail();
            mIsLoadMoreFail = true;
            break;
            case 4:
            //下拉刷新
            mTarget.refreshView.onRefreshComplete();
            break;
            case 3:
                mTarget.stateView.setViewState(1);
                break;
        }
    }

    private boolean mIsLoadMoreFail;

    @Override
    public void onDataSuccess(List<MyCarBean> data, int totalPage) {
        if (mTarget == null) {
            return;
        }
        // Stored first so the next load-more's clamp uses the server's latest page count.
        mTarget.totalPage = totalPage;
        switch (mLastLoadWay) {
            case 3:
                //首次进入或重新加载
            case 4:
                //下拉刷新
                mTarget.dataList.clear();
                if (data != null) {
                    mTarget.dataList.addAll(data);
                }
                mTarget.adapter.setNewData(mTarget.dataList);
                // Turns load-more off when the first page does not fill the screen.
                mTarget.adapter.disableLoadMoreIfNotFullPage();
                mTarget.refreshView.onRefreshComplete();
                mTarget.stateView.setViewState(0);
                break;
            case 5:
                //上拉加载
                if (data != null && !data.isEmpty()) {
                    mTarget.adapter.addData(data);
                    // Example: totalPage 2 while currentPage is 2 means this was the last page, so
                    // load-more ends.
                    if (totalPage == mTarget.currentPage) {
                        mTarget.currentPage = totalPage;
                        mTarget.adapter.loadMoreEnd();
                    } else {
                        mTarget.adapter.loadMoreComplete();
                    }
                } else {
                    // An empty page also ends load-more, whatever totalPage says.
                    mTarget.adapter.loadMoreEnd();
                }
                break;
        }
    }

    @Override
    public void onDataError(int errorCode, String errorMsg) {
        handleError(null, errorCode, errorMsg);
    }

    @Override
    public void onDataFail(Throwable e) {
        handleError(e, -1, "onDataFail");
    }

    @Override
    public void onRelease() {
        // Responses arriving after this find a null target and are dropped.
        mTarget = null;
    }
}
