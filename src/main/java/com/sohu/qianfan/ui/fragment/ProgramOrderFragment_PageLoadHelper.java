/*
 * Drives paging for ProgramOrderFragment: it binds the adapter to the list, maps load-more,
 * pull-to-refresh and error-view taps to load ways 5, 4 and 3, and starts the first load from its
 * constructor. getListData records the way, moves the fragment's mPage and calls loadData. The
 * outcome comes back through onDataSuccess, onDataError or onDataFail, which act on the recorded
 * way. After onRelease clears the target, every entry point returns without effect.
 */
package com.sohu.qianfan.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.qianfan.R;
import com.sohu.qianfan.homepage.bean.ProgramOrderBean;
import com.sohu.qianfan.pageloader_annotations.IPageLoadListener;

import java.util.List;

public final class ProgramOrderFragment_PageLoadHelper implements IPageLoadListener<ProgramOrderBean> {

    /**
     * Cleared by onRelease; each method checks it before touching the fragment.
     */
    private ProgramOrderFragment mTarget;
    /**
     * Way of the last request: 3 for a first load or retry, 4 for a refresh, 5 for load-more; the
     * starting -1 matches no handler case.
     */
    private int mLastLoadWay = -1;
    /**
     * Set when a load-more fails, so the next load-more asks for the same page again instead of
     * moving on.
     */
    private boolean mIsLoadMoreFail;

    public ProgramOrderFragment_PageLoadHelper(ProgramOrderFragment target) {
        this.mTarget = target;
        this.mIsLoadMoreFail = false;
        // Reads the fragment's adapter, refresh view and state view, so the helper can only be
        // built after initView has made them.
        target.adapter.bindToRecyclerView(target.pullRefreshView.getRefreshableView());
        // 去除改变动画
        this.mTarget.pullRefreshView.getRefreshableView().setItemAnimator(null);
        // Load-more is requested 20 rows before the end, twice the page size of 10.
        target.adapter.setPreLoadNumber(20);
        target.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getListData(5);
            }
        }, target.pullRefreshView.getRefreshableView());
        target.pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getListData(4);
            }
        });
        // State 1 holds the error view; tapping it shows state 3 and repeats the first load from
        // page 1.
        View errView = target.stateView.getView(1).findViewById(R.id.error_view);
        if (errView != null) {
            errView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTarget.stateView.setViewState(3);
                    getListData(3);
                }
            });
        }
        // Building the helper starts the first load at once.
        getListData(3);
    }

    @Override
    public void onDataSuccess(List<ProgramOrderBean> response, int total) {
        if (this.mTarget ==null){
            return;
        }
        // The total is stored before branching, so every way updates it, including an empty
        // load-more page.
        mTarget.mTotalPage = total;
        switch (this.mLastLoadWay) {
            case 5:
                if (response != null && !response.isEmpty()) {
                    mTarget.adapter.addData(response);
                    // Example: with 3 pages, the second load-more brings mPage to 3, equal to
                    // total, and ends paging.
                    if (total == mTarget.mPage) {
                        mTarget.mPage = total;
                        mTarget.adapter.loadMoreEnd();
                    } else {
                        mTarget.adapter.loadMoreComplete();
                    }
                } else {
                    // An empty load-more page ends paging.
                    mTarget.adapter.loadMoreEnd();
                }
                break;
            case 3:
            case 4:
                // A first load or a refresh replaces the whole list with this page.
                mTarget.programList.clear();
                if (response != null) {
                    mTarget.programList.addAll(response);
                }
                mTarget.adapter.setNewData(mTarget.programList);
                // Turns load-more off when the first page does not fill the screen.
                mTarget.adapter.disableLoadMoreIfNotFullPage();
                mTarget.pullRefreshView.onRefreshComplete();
                mTarget.stateView.setViewState(0);
                break;
        }
    }

    @Override
    public void onDataError(int code, String msg) {
        handleError(null, code, msg);
    }

    @Override
    public void onDataFail(Throwable e) {
        handleError(e, -1, "onDataFail");
    }

    @Override
    public void onRelease() {
        this.mTarget = null;
    }

    private void getListData(int way) {
        if (this.mTarget == null) return;
        this.mLastLoadWay = way;
        switch (way) {
            case 3:
                mTarget.stateView.setViewState(3);
                mTarget.mPage = 1;
                break;
            case 5:
                // 上次加载失败时重试当前页，否则请求下一页
                if (!this.mIsLoadMoreFail) {
                    // Example: a non-DEFAULT tab has mTotalPage 1, so mPage becomes 2, is set back
                    // to 1, and paging ends without a request.
                    mTarget.mPage++;
                    if (mTarget.mPage > mTarget.mTotalPage) {
                        mTarget.mPage = mTarget.mTotalPage;
                        mTarget.adapter.loadMoreEnd();
                        return;
                    }
                }
                this.mIsLoadMoreFail = false;
                break;
            case 4:
                // A refresh restarts at page 1 and forgets any failed load-more.
                mTarget.mPage = 1;
                this.mIsLoadMoreFail = false;
                break;
        }
        mTarget.loadData();
    }

    /**
     * Errors and failures are handled alike, by the recorded way only; the throwable, code and
     * message are not read.
     */
    private void handleError(Throwable throwable, int code, String msg) {
        if(this.mTarget == null) return;
        switch (this.mLastLoadWay) {
            case 3:
                // A failed first load shows the state that holds the retry view.
                mTarget.stateView.setViewState(1);
                break;
            case 4:
                mTarget.pullRefreshView.onRefreshComplete();
                break;
            case 5:
                // Marks the failure, so the adapter's retry asks for the same page again.
                mTarget.adapter.loadMoreFail();
                this.mIsLoadMoreFail = true;
                break;
        }
    }

}
