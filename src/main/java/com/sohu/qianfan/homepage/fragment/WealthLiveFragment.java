/*
 * Shows a paged list of live anchors in a pull-to-refresh RecyclerView, wrapped in a
 * MultiStateView that switches among numbered state views. onCreateView inflates the root once and
 * wires the state views, and loadData builds the list, adapter and listeners, then fetches the
 * first page. Every fetch goes through loadData3, which reads and advances the shared page
 * counter: refresh, retry and the error view reset it to 1, while load-more reuses it. Item taps
 * are routed by the adapter's item type to replay, room or web preview, and child taps handle
 * photo stats and sharing.
 */
package com.sohu.qianfan.homepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.bean.WealthLiveBean;
import com.sohu.qianfan.homepage.adapter.WealthListAdapter;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.utils.UniqueList;
import com.ysbing.yshare_base.YShareConfig;

import app.live2.RoomLauncher;
import app.net.ResponseCallback;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util2.QianfanApi;

import java.util.List;

import ui.loadmore.OnLoadRetryListener;

@Deprecated
public class WealthLiveFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,
		View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnLoadRetryListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
	/**
	 * The root view is kept in this field across onCreateView calls, so the hierarchy is inflated
	 * and initialised only once.
	 */
	public MultiStateView multiStateView;
	public PullToRefreshRecyclerView refreshView;
	public RecyclerView recyclerView;
	public WealthListAdapter adapter;
	public List<WealthLiveBean> wealthList;
	public LinearLayoutManager layoutManager;
	/**
	 * This is the next page to request. It is raised only after a non-empty response, so a failed
	 * or empty page is requested again on the next load.
	 */
	public int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == multiStateView) {
			multiStateView = (MultiStateView) inflater.inflate(com.sohu.qianfan.R.layout.fragment_wealth_live, container, false);
			initViews(multiStateView);
		}
		return multiStateView;
	}

	public void initViews(View rootView) {

		refreshView = rootView.findViewById(R.id.live_wealth_content);
		recyclerView = refreshView.getRefreshableView();

		initStateViews();
	}


	@Override
	public void loadData() {
		wealthList = new UniqueList<>();
		adapter = new WealthListAdapter(wealthList);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		loadData3();
		refreshView.setOnRefreshListener(this);
		adapter.setOnLoadMoreListener(this, recyclerView);
		adapter.setOnItemClickListener(this);
		adapter.setOnItemChildClickListener(this);
	}


	@Override
	public void onLoadRetry() {
		if (isVisible()) {
			page = 1;
			loadData3();
		}
	}

	public void loadData3() {
		// The page is captured at call time so each callback can drop a stale response. For
		// example, if page 3 is in flight and a refresh resets page to 1, the page-3 result sees 3
		// != 1 and is ignored.
		final int requestPage = page;
		QianfanApi.fetchWealthLivePage(page, new ResponseCallback<WealthLiveBean.WealthLiveModel>() {
			@Override
			public void onSuccess(@NonNull WealthLiveBean.WealthLiveModel model) throws Exception {
				if (requestPage != page) {
					return;
				}
				// the first page replaces the list, later pages are appended
				if (page == 1) {
					// A non-empty first page shows state 0, moves page to 2 and replaces the list.
					// disableLoadMoreIfNotFullPage then turns load-more off when the items do not
					// fill the screen.
					if (model != null && model.anchor != null && model.anchor.size() > 0) {
						multiStateView.setViewState(0);
						page++;
						wealthList.clear();
						wealthList.addAll(model.anchor);
						adapter.setNewData(wealthList);
						adapter.disableLoadMoreIfNotFullPage();
					} else {
						// An empty first page shows state 2. If old items are still listed,
						// load-more is turned back on, because onRefresh switched it off.
						multiStateView.setViewState(2);
						if (!wealthList.isEmpty()) {
							adapter.setEnableLoadMore(true);
						}
					}
				} else {
					// Later pages are appended and advance page, and an empty page ends load-more
					// for good.
					if (model != null && model.anchor != null && model.anchor.size() > 0) {
						page++;
						adapter.loadMoreComplete();
						adapter.addData(model.anchor);
					} else {
						adapter.loadMoreEnd();
					}
				}
			}

			@Override
			public void onErrorOrFail() {
				if (requestPage != page) {
					return;
				}
				// With nothing loaded, state 1 is shown, and its error view retries. If data
				// remains after a failed refresh, load-more is turned back on. A failed later page
				// marks load-more as failed so the adapter can offer a retry.
				if (wealthList.isEmpty()) {
					multiStateView.setViewState(1);
				} else if (page == 1) {
					adapter.setEnableLoadMore(true);
				}
				if (page > 1) {
					adapter.loadMoreFail();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// This runs without the page check, so the refresh indicator stops even when the
				// result was dropped as stale.
				refreshView.onRefreshComplete();
			}
		});
	}


	public final void initStateViews() {
		// The layout params of view 3 are applied to views 1, 2 and 3, so all three share the same
		// placement.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) multiStateView.getView(3).getLayoutParams();
		multiStateView.getView(2).setLayoutParams(params);
		multiStateView.getView(1).setLayoutParams(params);
		multiStateView.getView(3).setLayoutParams(params);
		View.OnClickListener retryListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// State 3 is shown before the reload restarts from page 1.
				multiStateView.setViewState(3);
				page = 1;
				loadData3();
			}
		};
		multiStateView.getView(1).findViewById(R.id.error_view).setOnClickListener(retryListener);
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		page = 1;
		// Load-more is switched off while page 1 reloads, so a scroll cannot fetch with the reset
		// counter. The callbacks turn it back on when old items remain.
		adapter.setEnableLoadMore(false);
		loadData3();

	}

	@Override
	public void onLoadMoreRequested() {
		// This fetch uses the current page, which already points one past the last page loaded.
		loadData3();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		WealthLiveBean liveBean = (WealthLiveBean) adapter.getItem(position);
		if (liveBean == null) {
			return;
		}
		// Item type 0 opens replay with share data, types 1 and 2 enter the live room, and type 3
		// opens the share app URL in a web activity.
		switch (this.adapter.computeItemType(liveBean)) {
			case 0:
				StatReporter.reportAttach("room|playback", "livetab", StatsParams.getInstance());
				RePlayActivity.launch(getActivity(), liveBean.roomid, liveBean.vid, liveBean.uid, new ShareBean("千帆直播", liveBean.shareContent, liveBean.shareUrl, liveBean.streamName));
				break;
			case 1:
			case 2:
				StatReporter.reportAttach("room|click", "livetab", StatsParams.getInstance());
				RoomLauncher.launchDefault(liveBean.roomid, activity);
				break;
			case 3:
				StatReporter.reportAttach("room|preview", "livetab", StatsParams.getInstance());
				QFWebViewConfig config = new QFWebViewConfig();
				config.shareEnabled = true;
				config.forceActivity = true;
				YShareConfig shareConfig = YShareConfig.get();
				config.shareConfig = shareConfig;
				// These fields are set after the assignment, but config holds the same object
				// reference, so it still sees them.
				shareConfig.shareUrl = liveBean.shareUrl;
				shareConfig.shareDes = liveBean.shareContent;
				QFWebViewActivity.openUrlWithConfig(getContext(), liveBean.shareAppUrl, config);
				break;
			default:

		}
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		WealthLiveBean liveBean = (WealthLiveBean) adapter.getItem(position);
		if (liveBean == null) {
			return;
		}
		switch (view.getId()) {
			case R.id.wealth_live_face:
				StatReporter.reportAttach("livetab|anchorphoto", "livetab", StatsParams.getInstance());
				break;
			case R.id.wealth_live_share:
				// Only a non-empty URL or description overwrites the fields of the config returned
				// by get(). Otherwise the values it already carries are shared.
				YShareConfig shareConfig = YShareConfig.get();
				if (!TextUtils.isEmpty(liveBean.shareUrl)) {
					shareConfig.shareUrl = liveBean.shareUrl;
				}
				if (!TextUtils.isEmpty(liveBean.shareContent)) {
					shareConfig.shareDes = liveBean.shareContent;
				}
				ShareDialog.showShareDialog(getChildFragmentManager(), shareConfig);
				break;
			default:
		}
	}
}
