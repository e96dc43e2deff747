/*
 * Drives paging for ReturnCoinRollActivity by reading and writing its public fields. The
 * constructor binds the adapter to the list and wires three triggers: load-more (way 5), pull
 * refresh (way 4) and the error view's retry (way 3). It then starts a full load. getListData sets
 * mPage for the chosen way, remembers the way in mLastLoadWay and calls the activity's loadData.
 * The success, error or fail callback that follows uses the remembered way to replace the list,
 * end a refresh or append a page. After onRelease clears the target, every later call returns at
 * once.
 */
package com.sohu.qianfan.recharge;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ReturnCoinRollBean;
import com.sohu.qianfan.pageloader_annotations.IPageLoadListener;

import java.util.List;

/**
 * ReturnCoinRollActivity的数据加载代理类
 */
public final class ReturnCoinRollActivity_PageLoadHelper  implements IPageLoadListener<ReturnCoinRollBean.ListBean>{
	private ReturnCoinRollActivity mTarget;

	/**
	 * Set when a load-more fails, so the next load-more re-requests the same page instead of
	 * advancing.
	 */
	private boolean mIsLoadMoreFail;
	
	/**
	 * Way of the latest request: 3 for first load or retry, 4 for pull refresh, 5 for load more;
	 * -1 before any request.
	 */
	private int mLastLoadWay = -1;

	public ReturnCoinRollActivity_PageLoadHelper(ReturnCoinRollActivity target) {
		this.mTarget = target;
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

		View errorView = mTarget.stateView.getView(1).findViewById(R.id.error_view);
		if (errorView != null) {
		    errorView.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            mTarget.stateView.setViewState(3);
		            getListData(3);
		        }
		    });
		}
		// Starts the first full load as soon as the helper is built.
		getListData(3);
	}
	
	private void getListData(int loadWay) {
	    if (mTarget == null) {
	        return; 
	    }
	    
	    mLastLoadWay = loadWay;
		switch (loadWay) {
			case 3:
				mTarget.stateView.setViewState(3);
				mTarget.mPage = 1;
				mIsLoadMoreFail = false;
				break;
			case 4:
				mTarget.mPage = 1;
				mIsLoadMoreFail = false;
				break;
			case 5:
				if (!mIsLoadMoreFail) {
	                // The page is advanced first and rolled back when it passes the total. For
	                // example, mPage 2 with mTotalPage 2 becomes 3, which is over 2, so it returns
	                // to 2 and loading ends with no request.
	                if (++mTarget.mPage > mTarget.mTotalPage) {
	                    mTarget.mPage = mTarget.mTotalPage;
	                    mTarget.adapter.loadMoreEnd();
	                    return;
	                }
	            }
	            mIsLoadMoreFail = false;
				break;
		}
		
		mTarget.loadData();
	}
    
	private void handleError(Throwable e, int code, String message) {
	    if (mTarget == null) {
	        return; 
	    }

	    // Only the UI for the failed way is reset; mPage is not rolled back, which is why the
	    // load-more flag is needed for a retry.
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
	public void onDataSuccess(List<ReturnCoinRollBean.ListBean> data, int totalPage) {
	    if (mTarget == null) {
	        return; 
	    }

	    // Stored before anything else, so the next load-more compares against the latest total.
	    mTarget.mTotalPage = totalPage;
	    switch (mLastLoadWay) {
	        case 3:
	        case 4:
	            // Ways 3 and 4 replace the whole list with this page; a null page leaves the list
	            // empty.
	            mTarget.rollList.clear();
	            if (data != null) {
	            	mTarget.rollList.addAll(data);
	            }
	            mTarget.adapter.setNewData(mTarget.rollList);
	            mTarget.adapter.disableLoadMoreIfNotFullPage();
	            mTarget.refreshView.onRefreshComplete();
	            mTarget.stateView.setViewState(0);
	            break;

	        case 5:
	            if (data == null || data.isEmpty()) {
	                mTarget.adapter.loadMoreEnd();
	            } else {
	                mTarget.adapter.addData(data);
	                // The last page is reached when the page just loaded equals the total. Page 3
	                // of 3 ends loading, while page 2 of 3 completes and allows the next request.
	                if (totalPage == mTarget.mPage) {
	                    mTarget.mPage = totalPage;
	                    mTarget.adapter.loadMoreEnd();
	                } else {
	                    mTarget.adapter.loadMoreComplete();
	                }
	            }
	            break;
	    }
	}

	@Override
    public void onDataError(int code, String message) {
	    handleError(null, code, message);
	}

	@Override
    public void onDataFail(Throwable e) {
	    // The throwable is passed on, but handleError acts only on mLastLoadWay, so a fail updates
	    // the UI the same way an error does.
	    handleError(e, -1, "onDataFail");
	}

	@Override
    public void onRelease() {
	    mTarget = null;
	}
}
