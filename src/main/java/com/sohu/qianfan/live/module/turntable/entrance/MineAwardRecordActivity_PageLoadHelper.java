/*
 * Drives paged loading of the user's award records for MineAwardRecordActivity. The constructor
 * wires pull-to-refresh, load-more and the error-view click to getListData, which sets the
 * target's page counter and calls the target's loadData. Results return through the
 * IPageLoadListener callbacks, which branch on mLastLoadWay to replace the list, append to it, or
 * show the matching failure state. mIsLoadMoreFail links the two sides, so a load-more retried
 * after a failure requests the same page again. Once onRelease clears the target, requests and
 * callbacks return without effect.
 */
package com.sohu.qianfan.live.module.turntable.entrance;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.turntable.bean.UserLucky;
import com.sohu.qianfan.pageloader_annotations.IPageLoadListener;

import java.util.List;

/**
 * 加载方式：3 首次加载/重试，4 下拉刷新，5 加载更多
 * 页面状态：0 正常，1 错误，3 加载中
 */
public final class MineAwardRecordActivity_PageLoadHelper implements IPageLoadListener<UserLucky> {

    /**
     * Set to null by onRelease; every request and callback checks it before touching the activity.
     */
    private MineAwardRecordActivity mTarget;

    private boolean mIsLoadMoreFail;
    /**
     * Stays -1 until the first request, so a callback arriving earlier matches no case and does
     * nothing.
     */
    private int mLastLoadWay = -1;

    public MineAwardRecordActivity_PageLoadHelper(final MineAwardRecordActivity target) {
        mTarget = target;
        mIsLoadMoreFail = false;

        mTarget.adapter.bindToRecyclerView(mTarget.refreshView.getRefreshableView());
        mTarget.refreshView.getRefreshableView().setItemAnimator(null);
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

        View stateErrorView = mTarget.stateView.getView(1).findViewById(R.id.error_view);
        if (stateErrorView != null) {
            stateErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTarget.stateView.setViewState(3);
                    getListData(3);
                }
            });
        }

        // The first load starts during construction, so the loading state shows as soon as the
        // helper exists.
        getListData(3);
    }

    private void getListData(int loadWay) {
        if (mTarget == null) {
            return;
        }

        mLastLoadWay = loadWay;
        switch (loadWay) {
            case 4:
                mTarget.mPage = 1;
                mIsLoadMoreFail = false;
                break;
            case 5:
                // 当在加载更多失败后，本次重新加载，进行加载更多；或者当前页码不大于可以加载的总页数，进行加载更多
                if (mIsLoadMoreFail || ++mTarget.mPage <= mTarget.mTotalPage) {
                    mIsLoadMoreFail = false;
                } else {
                    // Undoes the overshoot so the page counter stays on the last real page.
                    mTarget.mPage = mTarget.mTotalPage;
                    mTarget.adapter.loadMoreEnd();
                    return;
                }
                break;
            case 3:
                mTarget.stateView.setViewState(3);
                mTarget.mPage = 1;
                break;
            default:
                break;
        }

        mTarget.loadData();
    }

    private void handleError(Throwable e, int errorCode, String msg) {
        if (mTarget == null) {
            return;
        }

        // The branch comes from the most recent request, not from the request that failed, so a
        // late response is handled as if it belonged to the latest load.
        switch (mLastLoadWay) {
            case 3:
                mTarget.stateView.setViewState(1);
                break;
            case 4:
                mTarget.refreshView.onRefreshComplete();
                break;
            case 5:
                mTarget.adapter.loadMoreFail();
                // Tells the next load-more to keep the current page instead of advancing it.
                mIsLoadMoreFail = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataSuccess(List<UserLucky> dataList, int totalPage) {
        if (mTarget == null) {
            return;
        }

        // Refreshed on each success, so later load-more requests are bounded by the newest total.
        mTarget.mTotalPage = totalPage;
        switch (mLastLoadWay) {
            case 3:
            case 4:
                mTarget.awardList.clear();
                if (dataList != null) {
                    mTarget.awardList.addAll(dataList);
                }

                mTarget.adapter.setNewData(mTarget.awardList);
                mTarget.adapter.disableLoadMoreIfNotFullPage();
                mTarget.refreshView.onRefreshComplete();
                mTarget.stateView.setViewState(0);
                break;

            case 5:
                if (dataList == null || dataList.isEmpty()) {
                    mTarget.adapter.loadMoreEnd();

                } else {
                    mTarget.adapter.addData(dataList);
                    // Example: with a total of 3 and page 3 just appended, loading ends; on any
                    // other page the adapter may request more.
                    if (totalPage == mTarget.mPage) {
                        mTarget.mPage = totalPage;
                        mTarget.adapter.loadMoreEnd();
                    } else {
                        mTarget.adapter.loadMoreComplete();
                    }
                }
                break;
            default:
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
        // Drops the activity reference, so the helper no longer holds the activity.
        mTarget = null;
    }
}
