/*
 * Shows a pull-to-refresh, paged list of anchors with a banner carousel as the list header, and
 * sends taps on items, their child views and banners to rooms, profiles, replays, share dialogs or
 * web pages. onCreateView inflates once, initViews wires the list, adapter and state view, and
 * then loadAnchors and loadBanners fetch their data independently. The page field is shared by the
 * first-load, refresh, retry and load-more paths: a value of 1 means the response replaces the
 * list, and the value only advances after a request returns anchors. The banner header stays
 * hidden until the first page yields anchors, and its auto-scroll follows onResume and onPause.
 */
package com.sohu.qianfan.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.live2.RoomLauncher;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util.UserPrefs;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import app.util2.QianfanApi;
import app.ui.widget.BannerViewProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.share.ShareDialog;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.ShareBean;
import com.sohu.qianfan.bean.ValueBean;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.space.view.RateFrameLayout;
import com.sohu.qianfan.ui.activity.NiurenStateActivity;
import com.sohu.qianfan.view.InfiniteIndicatorLayout;
import com.ysbing.yshare_base.YShareConfig;

import divider.LineItemDecoration;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class NiurenFragment extends Fragment implements BannerViewProvider.OnBannerClickListener,
        PullToRefreshBase.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Root of the inflated layout; once set, it also tells onCreateView that the views and first
     * requests already exist.
     */
    public MultiStateView stateView;
    /**
     * Next page number to request. At 1 the response replaces the adapter data; at any larger
     * value it is appended.
     */
    public int page;
    public NiurenAdapter adapter;
    public PullToRefreshRecyclerView refreshView;
    /**
     * Host context captured in onAttach, which runs before onCreateView, so initViews and the
     * click handlers can use it.
     */
    public Context context;
    public InfiniteIndicatorLayout bannerLayout;
    public View bannerContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A recreated fragment view gets the same hierarchy back, without inflating again or
        // sending new requests.
        if (stateView != null) {
            return stateView;
        }
        stateView = (MultiStateView) inflater.inflate(R.layout.fragment_niuren, container, false);
        initViews();
        // Must be 1 before loadAnchors, because its callback branches on page to decide between
        // replacing and appending.
        page = 1;
        loadAnchors();
        loadBanners();
        return stateView;
    }

    public final void initViews() {
        initStateView();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the wrap call below gives the adapter its header view.
        bannerContainer = inflater.inflate(R.layout.item_banner, null);
        bannerLayout = bannerContainer.findViewById(R.id.banner_InfiniteIndicatorLayout);
        // The header set below is this container's parent after wrapping, not the container
        // itself, so this call has to come first.
        RateFrameLayout.wrap(bannerContainer, (float) 0.25);
        // Kept hidden until the first page of anchors arrives, so an empty or failed list shows no
        // banner strip.
        bannerContainer.setVisibility(View.GONE);
        refreshView = stateView.findViewById(R.id.refresh_recyclerview);
        // Pull only from the top to refresh; later pages come from the adapter's load-more
        // callback instead.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        adapter = new NiurenAdapter();
        adapter.setHeaderView((View) bannerContainer.getParent());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        LineItemDecoration lineItemDecoration = new LineItemDecoration(getActivity(), 1);
        lineItemDecoration.setDividerSize(5.0F);
        recyclerView.addItemDecoration(lineItemDecoration);

        refreshView.setOnRefreshListener(this);

        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    public final void initStateView() {
        //设置ViewState布局内容
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stateView.getView(3).getLayoutParams();
        stateView.getView(2).setLayoutParams(layoutParams);
        stateView.getView(1).setLayoutParams(layoutParams);
        stateView.getView(3).setLayoutParams(layoutParams);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view shows state 3 and restarts from page 1, reloading both
                // anchors and banners.
                stateView.setViewState(3);
                page = 1;
                loadAnchors();
                loadBanners();
            }
        };
        //添加事件监听
        stateView.getView(1).findViewById(R.id.error_view)
                .setOnClickListener(onClickListener);
    }

    /**
     * Requests the current page of type 1 anchors. On page 1, a non-empty result shows state 0,
     * reveals the banner, replaces the data and turns off load-more if the items do not fill the
     * screen; an empty result shows state 2. On later pages, anchors are appended and an empty
     * result ends load-more. Example: the first success moves page from 1 to 2, so the next
     * load-more request asks for page 2.
     */
    public final void loadAnchors() {
        // TreeMap keeps the query parameters sorted by key.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("type", "1");
        map.put("page", String.valueOf(page));
        HttpRequest.get("https://api.example/home/v4p2/evdeVex.android", map)
                .enqueue(new ResponseCallback<ValueBean.Model>() {
                    @Override
                    public void onSuccess(@NonNull ValueBean.Model bean) throws Exception {
                        super.onSuccess(bean);
                        if (page == 1) {
                            if (bean.anchor != null && bean.anchor.size() > 0) {
                                stateView.setViewState(0);
                                bannerContainer.setVisibility(View.VISIBLE);
                                // Advanced only when anchors arrive, so an empty or failed page is
                                // requested again with the same number.
                                page++;
                                adapter.setNewData(bean.anchor);
                                adapter.disableLoadMoreIfNotFullPage();
                            } else {
                                // empty
                                stateView.setViewState(2);
                            }
                        } else {
                            if (bean.anchor != null && bean.anchor.size() > 0) {
                                page++;
                                adapter.loadMoreComplete();
                                adapter.addData(bean.anchor);
                            } else {
                                adapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onErrorOrFail() {
                        super.onErrorOrFail();
                        // A failed first page with nothing on screen shows the error state. With
                        // old data still shown, the list stays and load-more, turned off by
                        // onRefresh, is switched back on.
                        if (page == 1 && adapter.getData().size() <= 0) {
                            // list isEmpty
                            stateView.setViewState(1);
                        } else if (page == 1) {
                            adapter.setEnableLoadMore(true);
                        }
                        if (page > 1) {
                            // A failed later page lets the adapter show its load-more failure
                            // state; page is unchanged, so the same page is requested again.
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the pull-to-refresh indicator once the request finishes.
                        refreshView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Load-more is off while page is reset to 1, so reaching the bottom cannot start an append
        // during the refresh.
        adapter.setEnableLoadMore(false);
        page = 1;
        loadAnchors();
        loadBanners();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        ValueBean bean = (ValueBean) adapter.getItem(position);
        // A position with no item is ignored.
        if (bean == null) return;
        switch (view.getId()) {
            case R.id.tv_name: {
                StatReporter.reportAttach("niubilitytab|anchorphoto",
                        "niubilitytab", StatsParams.getInstance());
                // Tapping the name opens the anchor's personal space by uid.
                SpaceActivity.startByUid(context, bean.uid);
                break;
            }
            case R.id.tv_share: {
                // 分享具体主播
                YShareConfig shareConfig = YShareConfig.get();
                shareConfig.shareUrl = bean.shareUrl;
                shareConfig.shareDes = bean.shareContent;
                ShareDialog.showShareDialog(getFragmentManager(), shareConfig);
                break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        ValueBean bean = (ValueBean) adapter.getItem(position);
        if (bean == null) return;
        // live value 1 opens the live room, 2 opens a preview web page with sharing, and any other
        // value opens a replay.
        if (bean.live == 1) {
            StatReporter.reportAttach("room|click",
                    "niubilitytab", StatsParams.getInstance());
            // 直播
            RoomLauncher.launchDefault(bean.roomid, context);
        } else if (bean.live == 2) {
            StatReporter.reportAttach("room|preview",
                    "niubilitytab", StatsParams.getInstance());
            // 预知
            QFWebViewConfig quickConfig = new QFWebViewConfig();
            // The preview page is forced into its own activity with sharing enabled and uses this
            // anchor's share url and text.
            quickConfig.shareEnabled = true;
            quickConfig.forceActivity = true;
            YShareConfig shareConfig = YShareConfig.get();
            quickConfig.shareConfig = shareConfig;
            shareConfig.shareUrl = bean.shareUrl;
            shareConfig.shareDes = bean.shareContent;
            QFWebViewActivity.openUrlWithConfig(context, bean.shareAppUrl, quickConfig);
        } else {
            StatReporter.reportAttach("room|playback",
                    "niubilitytab", StatsParams.getInstance());
            // 回放
            ShareBean shareBean = new ShareBean("示例平台", bean.shareContent, bean.shareUrl, bean.streamName);
            RePlayActivity.launch(getActivity(), bean.roomid, bean.vid, bean.uid, shareBean);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the page value already advanced by the last successful load.
        loadAnchors();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public final void loadBanners() {
        // Fetches banners of type 21; the "banners" field of the JSON response is parsed into a
        // BannerBean list. A missing field gives an empty string, which Gson turns into null, and
        // setBanners ignores null.
        QianfanApi.fetchBannersByType(21, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String response) throws Exception {
                super.onSuccess(response);
                JSONObject obj = new JSONObject(response);
                String banners = obj.optString("banners");
                List<BannerBean> bannerBeanList = new Gson().fromJson(banners, new TypeToken<List<BannerBean>>() {
                }.getType());
                setBanners(bannerBeanList);
            }
        });
    }

    public final void setBanners(List<BannerBean> bannerList) {
        // A null list leaves the current sliders in place.
        if (bannerList == null) {
            return;
        }
        // Auto-scroll stops before the sliders are cleared and rebuilt, and restarts only after
        // all of them are added.
        bannerLayout.stopAutoScroll();
        bannerLayout.removeAllSliders();
        for (int i = 0; i < bannerList.size(); i++) {
            BannerBean bannerBean = bannerList.get(i);
            // Positions are 1-based: the third banner gets 3, and onBannerClick reports this
            // number.
            bannerBean.setListPosition(i + 1);
            BannerViewProvider provider = new BannerViewProvider(context, bannerBean);
            bannerLayout.addSlider(provider);
            provider.setListener(this);
        }
        bannerLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        bannerLayout.startAutoScroll();
    }

    @Override
    public void onBannerClick(BannerBean bean) {
        if (bean == null) {
            return;
        }
        //统计Banner被点击
        StatReporter.report(104001, 104, bean.getListPosition()+"");
        if (TextUtils.isEmpty(bean.getLinkUrl())) {
            return;
        }
        // The literal link "niuren" opens the state screen, and only for a logged-in user; others
        // get the login dialog.
        if (bean.getLinkUrl().equals("niuren")) {
            if (!UserPrefs.isLoggedIn()) {
                LoginActivityDialog.startLoginActivity(context);
                return;
            }
            StatReporter.reportStat("niubilitytab|banner", StatsParams.getInstance());
            NiurenStateActivity.start(getActivity());
        } else {
            String link = bean.getLinkUrl().trim();
            if (link.startsWith("roomid://")) {
                String roomId = link.replace("roomid://", "");
                RoomLauncher.launchDefault(roomId, context);
            } else {
                QFWebViewConfig quickConfig = new QFWebViewConfig();
                // Any other link opens as a web page in its own activity, with the user id passed
                // as the "uid" parameter.
                quickConfig.params.put("uid", UserPrefs.getUserId());
                quickConfig.forceActivity = true;
                QFWebViewActivity.openUrlWithConfig(context, link, quickConfig);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-scroll while the fragment is not in the foreground; onResume starts it again.
        bannerLayout.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerLayout.startAutoScroll();
    }
}
