/*
 * Drives paging for MallGoodNumberFragment. It wires the adapter's load-more and the
 * pull-to-refresh to getListData, which sets the fragment's mPage and then calls its loadData, and
 * it applies each result to the fragment's list, adapter and state view. Three load ways are used:
 * 3 for a first load or a retry from the error page, 4 for a pull-to-refresh of page one, and 5
 * for the next page. Load ways wait in a FIFO queue and each response takes the oldest one, so
 * responses are matched by arrival order. After onRelease clears the target, every call is
 * ignored.
 */
package com.sohu.qianfan.modules.goodnumber.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.goodnumber.bean.GoodNumberListBean;
import com.sohu.qianfan.pageloader_annotations.IPageLoadListener;

import java.util.ArrayDeque;
import java.util.List;

public final class MallGoodNumberFragment_PageLoadHelper implements IPageLoadListener<GoodNumberListBean> {

    private MallGoodNumberFragment mTarget;
    /**
     * Set when a load-more fails, so the next load-more asks for the same page again instead of
     * the next one.
     */
    private boolean mIsLoadMoreFail;
    /**
     * Load way of the response being handled, or -1 when no request was pending.
     */
    private int mLastLoadWay = -1;
    private final ArrayDeque<Integer> mPendingLoadWays = new ArrayDeque<>();
    /**
     * Page held before a refresh reset mPage to 1, restored if that refresh fails. For example, on
     * page 4 a failed refresh puts mPage back to 4, so the next load-more asks for 5.
     */
    private int mPageBeforeRefresh = 1;

    public MallGoodNumberFragment_PageLoadHelper(MallGoodNumberFragment target) {
        this.mTarget = target;
        mIsLoadMoreFail = false;
        mTarget.adapter.bindToRecyclerView(mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.getRefreshableView().setItemAnimator(null);
        mTarget.adapter.setPreLoadNumber(20);
        mTarget.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getListData(5);// 加载下一页
            }
        }, mTarget.refreshView.getRefreshableView());

        mTarget.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getListData(4);// 刷新第一页
            }
        });

        // 状态1: 错误页
        View error = mTarget.stateView.getView(1).findViewById(R.id.error_view);

        if (error != null) {
            error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTarget.stateView.setViewState(3);
                    getListData(3);
                }
            });
        }

        // Starts the first load as soon as the helper is built.
        getListData(3);
    }

    private void getListData(final int loadWay) {
        if (mTarget == null) {
            return;
        }
        // Each request's load way waits in order; each response is handled under the way of the
        // oldest request still pending, the one it answers.
        mPendingLoadWays.add(loadWay);
        switch (loadWay) {
            // 首次加载
            case 3:
                mTarget.stateView.setViewState(3);
                // A first load or retry always starts again from page 1.
                mTarget.mPage = 1;
                break;
            // 下拉刷新
            case 4:
                mPageBeforeRefresh = mTarget.mPage;
                mTarget.mPage = 1;
                break;
            // 加载更多
            case 5:
                // 上次加载更多失败时重试同一页
                if (!mIsLoadMoreFail) {
                    // Example: after page 2 has loaded, a load-more fetches page 3. If page 3
                    // fails, the flag keeps mPage at 3, so the retry fetches page 3 again.
                    mTarget.mPage++;
                }
                mIsLoadMoreFail = false;
                break;
        }
        // loadData reads mPage, so mPage has to be set above before this call.
        mTarget.loadData();
    }

    private void handleError(Throwable t, int errorCode, String errorMessage) {
        if (mTarget == null) {
            return;
        }
        // Takes the way of the oldest pending request. With none pending, no case below matches
        // and the error changes nothing.
        mLastLoadWay = mPendingLoadWays.isEmpty() ? -1 : mPendingLoadWays.poll();

        switch (mLastLoadWay) {
            case 3:
                mTarget.stateView.setViewState(1);
                break;
            case 4:
                mTarget.mPage = mPageBeforeRefresh;
                mTarget.refreshView.onRefreshComplete();
                break;
            case 5:
                // Lets the adapter show its load-more failure state. The flag makes the next
                // load-more retry this same page.
                mTarget.adapter.loadMoreFail();
                mIsLoadMoreFail = true;
                break;
        }
    }

    @Override
    public void onDataSuccess(List<GoodNumberListBean> pageList, int totalPage) {
        if (mTarget == null) {
            return;
        }
        mLastLoadWay = mPendingLoadWays.isEmpty() ? -1 : mPendingLoadWays.poll();
        switch (mLastLoadWay) {
            case 3:
            case 4:
                mIsLoadMoreFail = false;
                // Refilled in place because the adapter was given this same instance. A null page
                // leaves the list empty.
                mTarget.dataList.clear();
                if (pageList != null) {
                    mTarget.dataList.addAll(pageList);
                }
                mTarget.adapter.setNewData(mTarget.dataList);
                // When the items don't fill the screen, load-more is turned off so it won't fire
                // straight away.
                mTarget.adapter.disableLoadMoreIfNotFullPage();
                mTarget.refreshView.onRefreshComplete();
                mTarget.stateView.setViewState(0);
                break;
            case 5:
                // An empty or null page marks the end of the list, and the adapter stops asking
                // for more.
                if (pageList == null || pageList.isEmpty()) {
                    mTarget.adapter.loadMoreEnd();
                } else {
                    mTarget.adapter.addData(pageList);
                    mTarget.adapter.loadMoreComplete();
                }
                break;
        }
    }

    @Override
    public void onDataError(int errorCode, String errorMessage) {
        handleError(null, errorCode, errorMessage);
    }

    @Override
    public void onDataFail(Throwable t) {
        // Transport failures carry code -1 and go through the same rollback as server errors.
        handleError(t, -1, "onDataFail");
    }

    @Override
    public void onRelease() {
        // Dropping the target makes every later callback and load request return early.
        mTarget = null;
    }
}
