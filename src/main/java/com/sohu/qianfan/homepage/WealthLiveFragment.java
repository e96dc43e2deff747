/*
 * Shows the wealth live list as a paged, pull-to-refresh RecyclerView inside a MultiStateView and
 * routes taps on its rows. onCreateView inflates and binds the views only once, and initData
 * attaches a WealthListAdapter over a UniqueList and fetches the first page. pageIndex is shared
 * by loadData's callback, refresh, load-more and both retry paths. A value of 1 means the response
 * replaces the list, and a higher value means it appends. The index advances only after a
 * non-empty page arrives. Row taps go through getLiveType to replay, room or web preview, and
 * avatar and share taps open a profile or the share dialog.
 */
package com.sohu.qianfan.homepage;

import app.stat.StatReporter;
import app.runtime.StatsParams;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
import app.live2.RoomLauncher;
import app.net.ResponseCallback;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.utils.UniqueList;
import com.sohu.qianfan.utils.LiveApi;
import com.ysbing.yshare_base.YShareConfig;

import ui.loadmore.OnLoadRetryListener;

import java.util.List;

public class WealthLiveFragment extends BaseFragment implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        PullToRefreshBase.OnRefreshListener,
        OnLoadRetryListener {
    private MultiStateView stateView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;
    private List<WealthLiveBean> items;
    private WealthListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds the next page to request, starting at 1.
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so bindViews and setupStateViews run only
        // on the first call.
        if (stateView == null) {
            stateView = (MultiStateView) inflater.inflate(R.layout.fragment_wealth_live, container, false);
            bindViews(stateView);
        }
        return stateView;
    }

    protected void bindViews(View rootView) {
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.live_wealth_content);
        recyclerView = refreshView.getRefreshableView();
        setupStateViews();
    }

    private void setupStateViews() {
        // Copies the layout params of state view 3 onto views 1, 2 and 3 so they share one
        // placement.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) stateView.getView(3).getLayoutParams();
        stateView.getView(2).setLayoutParams(lp);
        stateView.getView(1).setLayoutParams(lp);
        stateView.getView(3).setLayoutParams(lp);

        // Retry button listener for error view if has.
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view shows state 3 and restarts from page 1.
                stateView.setViewState(3);
                pageIndex = 1;
                loadData();
            }
        };
        stateView.getView(1).findViewById(R.id.error_view).setOnClickListener(retryListener);
    }

    @Override
    public void initData() {
        // items is the same list the adapter holds, and handleModel later refills it in place.
        items = new UniqueList<>();
        adapter = new WealthListAdapter(items);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadData();

        refreshView.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    public void loadData() {
        LiveApi.getWealthLiveList(pageIndex, new ResponseCallback<WealthLiveBean.WealthLiveModel>() {

            @Override
            public void onSuccess(WealthLiveBean.WealthLiveModel data) throws Exception {
                handleModel(data);
            }

            public void handleModel(WealthLiveBean.WealthLiveModel model) throws Exception {
                // A first-page response replaces the list. clear runs before addAll so a refresh
                // does not keep old rows.
                if (pageIndex == 1) {
                    if (model != null && model.anchor != null && model.anchor.size() > 0) {
                        stateView.setViewState(0);
                        pageIndex++;
                        items.clear();
                        items.addAll(model.anchor);
                        adapter.setNewData(items);
                        // Stops a short first page that does not fill the screen from firing
                        // load-more straight away.
                        adapter.disableLoadMoreIfNotFullPage();
                    } else {
                        // An empty first page switches to state 2 without clearing items and
                        // leaves pageIndex at 1.
                        stateView.setViewState(2);
                    }
                } else {
                    if (model != null && model.anchor != null && model.anchor.size() > 0) {
                        // For pages after the first, a non-empty result appends and advances the
                        // index. An empty one ends load-more and keeps the index.
                        pageIndex++;
                        adapter.loadMoreComplete();
                        adapter.addData(model.anchor);
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                // With nothing loaded, the error state 1 (which holds the retry view) is shown. A
                // failed refresh with rows still present re-enables the load-more that onRefresh
                // turned off.
                if ((items.isEmpty())) {
                    stateView.setViewState(1);
                } else if (pageIndex == 1) {
                    adapter.setEnableLoadMore(true);
                }

                // A failed later page marks load-more as failed so the adapter can offer a retry,
                // and pageIndex stays on the page that failed.
                if (pageIndex > 1) {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh indicator when the request finishes, whatever its
                // outcome.
                refreshView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        // Load-more is disabled while page 1 reloads, so scrolling cannot request a later page
        // against a list about to be replaced.
        adapter.setEnableLoadMore(false);
        loadData();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the current pageIndex, which already points past the last page that loaded.
        loadData();
    }

    @Override
    public void onLoadRetry() {
        // Reloads from page 1 only while the fragment is visible.
        if (isVisible()) {
            pageIndex = 1;
            loadData();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter shadows the field. A null item from getItem is skipped.
        WealthLiveBean bean = (WealthLiveBean) adapter.getItem(position);
        if (bean != null) {
            // The field is used here because getLiveType exists only on WealthListAdapter.
            switch (this.adapter.getLiveType(bean)) {
                case WealthListAdapter.TYPE_REPLAY:
                    StatReporter.reportAttach("room|playback", "livetab", StatsParams.getInstance());
                    RePlayActivity.launch(getActivity(), bean.roomid, bean.vid, bean.uid,
                            new ShareBean("千帆直播", bean.shareContent, bean.shareUrl, bean.streamName));
                    break;

                case WealthListAdapter.TYPE_LIVE:
                case WealthListAdapter.TYPE_LIVE_WATCHING:
                    StatReporter.reportAttach("room|click", "livetab", StatsParams.getInstance());
                    RoomLauncher.launchDefault(bean.roomid, activity);
                    break;

                // A preview opens shareAppUrl in the web view with sharing set to the bean's
                // shareUrl and shareContent.
                case WealthListAdapter.TYPE_PREVIEW:
                    StatReporter.reportAttach("room|preview", "livetab", StatsParams.getInstance());
                    QFWebViewConfig config = new QFWebViewConfig();
                    config.shareEnabled = true;
                    config.shareConfig = YShareConfig.get();
                    config.shareConfig.shareUrl = bean.shareUrl;
                    config.shareConfig.shareDes = bean.shareContent;
                    QFWebViewActivity.openUrlWithConfig(getContext(), bean.shareAppUrl, config);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        WealthLiveBean bean = (WealthLiveBean) adapter.getItem(position);
        if (bean != null) {
            switch (view.getId()) {
                case R.id.wealth_live_face:
                    StatReporter.reportAttach("livetab|anchorphoto", "livetab", StatsParams.getInstance());
                    SpaceActivity.startByUid(getContext(), bean.uid);
                    break;
                case R.id.wealth_live_share:
                    YShareConfig config = YShareConfig.get();
                    // Only non-empty bean values overwrite the config, so empty ones leave what
                    // YShareConfig.get() returned.
                    if (!TextUtils.isEmpty(bean.shareUrl)) {
                        config.shareUrl = bean.shareUrl;
                    }
                    if (!TextUtils.isEmpty(bean.shareContent)) {
                        config.shareDes = bean.shareContent;
                    }
                    ShareDialog.showShareDialog(getChildFragmentManager(), config);
                    break;

                default:
                    break;
            }
        }
    }
}
