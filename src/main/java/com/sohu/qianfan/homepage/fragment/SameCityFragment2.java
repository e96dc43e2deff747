/*
 * Shows a pull-to-refresh screen with a banner header and a three-column grid of nearby anchors,
 * chosen by the device's location. Control runs from becoming visible (or from onActivityCreated)
 * through requestLocationData to requestLocation. That starts a location fix, sends it to
 * DeviceApi.getCityStatus, and compares the returned province with the one in CityStatusStore. The
 * result either goes straight to applyCityStatus or waits on a confirm dialog; applyCityStatus
 * then calls loadBanners and loadAnchors. The static currentLocation and currentCityStatus, the
 * shared anchors and banners lists and the pendingLocationChange flag carry state between these
 * steps. initRecyclerView relies on the adapter, recyclerView and banner that initView assigns.
 */
package com.sohu.qianfan.homepage.fragment;

import com.sohu.qianfan.utils.LiveApi;

import app.stat.StatReporter;
import app.runtime.StatsParams;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.SameCityAdapter2;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.QianFanContext;
import app.util.UserPrefs;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.CityTabStatusBean;
import com.sohu.qianfan.bean.SameCityAnchorBean;
import com.sohu.qianfan.bean.ShareBean;
import app.live2.RoomLauncher;
import com.sohu.qianfan.location.LocationListener;
import com.sohu.qianfan.location.LocationCache;
import com.sohu.qianfan.location.QFLocationClient;
import com.sohu.qianfan.location.QFLocation;
import app.net.ResponseCallback;
import app.net.Response;
import com.sohu.qianfan.qfpermission.PermissionManager;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.utils.BannerGlideImageLoader;
import com.sohu.qianfan.utils.CountFormatUtil;
import com.sohu.qianfan.utils.DeviceApi;
import com.sohu.qianfan.utils.PermissionUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.log.qf.Logger;

import citytab.CityStatusStore;
import play.show.PlayShowTask;

import recharge.SpaceItemDecoration;
/**
 * The fragment is its own listener for item taps, adapter load-more and pull-to-refresh, so each
 * of these routes ends in loadAnchors, requestLocation or a launch from onItemClick.
 */
public class SameCityFragment2 extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshBase.OnRefreshListener {
    private static final String TAG = "SameCityFragment2";
    private Context context;
    private PullToRefreshRecyclerView refreshView;
    private Banner banner;
    private SameCityAdapter2 adapter;
    private List<BannerBean> banners;
    private List<SameCityAnchorBean> anchors;
    /**
     * Static, so the last fix outlives this fragment instance and is shared by every instance. It
     * is assigned only in onLocationSuccess; applyCityStatus and the dialog's cancel branch write
     * a province, city and coordinates back into it.
     */
    private static QFLocation currentLocation;
    /**
     * Static city status from the server. Once it is non-null, requestLocation reuses it through
     * applyCityStatus instead of locating again. onLoadMoreRequested reads its coordinates, so it
     * must be set before a load-more can fire.
     */
    private static CityTabStatusBean currentCityStatus;
    private QFLocationClient locationClient;
    private LocationListener locationListener;
    private RecyclerView recyclerView;
    private SpaceItemDecoration itemDecoration;
    private GridLayoutManager layoutManager;
    private MultiStateView stateView;
    /**
     * The grid layout manager and the item decoration both use this column count, so the spacing
     * matches the columns.
     */
    private final int spanCount = 3;
    /**
     * loadAnchors treats any page at or below this value as a first page that replaces the list;
     * larger pages are appended.
     */
    private final int initialPage = 0;
    private final int stateNone = 0;
    private final int stateLoading = 1;
    /**
     * Becomes true only after initRecyclerView has made its first request, and false again in
     * onDestroyView. It stops setUserVisibleHint from touching views that do not exist.
     */
    private boolean viewCreated = false;
    /**
     * Set when the server's province differs from the stored one. showLocationChangeDialog acts
     * only while it is true, and either dialog button clears it.
     */
    private boolean pendingLocationChange = false;
    /**
     * Mirrors the visibility hint. The location dialog is only shown while it is true, and
     * initRecyclerView uses it to choose between the full request path and a silent preload.
     */
    private boolean userVisible = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is used to build views and dialogs and to launch screens, so it must be set
        // before onCreateView.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created once, then only cleared and refilled. The adapter is built over
        // this same anchors instance, and the banner click handler indexes this same banners list.
        if (banners == null) {
            banners = new ArrayList<>();
        }
        if (anchors == null) {
            anchors = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused if it already exists, so coming back to the fragment keeps the same
        // recycler and its data.
        if (refreshView == null) {
            refreshView = new PullToRefreshRecyclerView(context);
            refreshView.setBackgroundColor(Color.WHITE);
            // Only pulling from the top refreshes; paging at the bottom is handled by the
            // adapter's load-more instead.
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return refreshView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewCreated is set only after this first request, so later visibility changes start
        // requestLocationData themselves.
        initRecyclerView();
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            // Before the view exists, only the flag is recorded; initRecyclerView checks it later
            // to pick the request path.
            if (viewCreated) {
                requestLocationData();
            }
        } else {
            userVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        // The flag is cleared before super, so visibility changes after the view is gone no longer
        // start requests.
        viewCreated = false;
        super.onDestroyView();
    }

    /**
     * 请求数据：
     * 1、先判断位置是否发生变化；
     * 2、如果无权限，请求权限；
     * 3、如果有权限且没有主播数据，请求定位
     */
    private void requestLocationData() {
        // 先判断位置是否变化
        if (showLocationChangeDialog()) {
            // A shown dialog takes over, because both of its buttons end in applyCityStatus, which
            // does the loading.
            return;
        }
        // 判断是否有定位权限
        if (!PermissionUtils.hasLocationPermission(context)) {
            // Once permission is granted, the pull view is put into its refreshing state rather
            // than calling requestLocation directly here.
            PermissionUtils.requestLocationPermission(activity, new PermissionManager.PermissionCallbackAdapter() {
                @Override
                public void onGranted() {
                    refreshView.setRefreshing(true);
                }
            });
        } else {
            // adapter is null until initView runs. A tab that already holds anchors is not
            // reloaded just for becoming visible again.
            if (adapter != null && anchors.size() <= 0) {
                requestLocation();
            }
        }
    }

    /**
     * Returns true only when a dialog was actually shown, which needs both the tab to be visible
     * and a pending change. If the tab is hidden, the flag stays set, so the dialog appears on the
     * next requestLocationData call.
     */
    private boolean showLocationChangeDialog() {
        if (!userVisible) {
            return false;
        }
        if (!pendingLocationChange) {
            return false;
        }
        // The message names the newly fetched province, because onSuccess has already replaced
        // currentCityStatus with the server's answer.
        final ConfirmDialog dialog = new ConfirmDialog(context, "检测到位置变化，是否切换到" + currentCityStatus.getProvince(),
                R.string.samecity_cancel, R.string.samecity_sure);
        // The dialog cannot be dismissed without a choice, so one of the two buttons always clears
        // pendingLocationChange.
        dialog.setCancelable(false);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                StatReporter.reportStat("position|changecancel", StatsParams.getInstance());
                // 恢复成原来状态
                currentCityStatus = CityStatusStore.load();
                // With no saved status, the dialog just closes. currentCityStatus is left null, so
                // the next requestLocation starts a new fix.
                if (currentCityStatus == null) {
                    dialog.dismiss();
                    pendingLocationChange = false;
                    return;
                }
                // 将currentLocation所在地区改回去
                currentLocation.setProvince(currentCityStatus.getProvince());
                currentLocation.setCity(currentCityStatus.getCity());
                currentLocation.setLongitude(currentCityStatus.getLongitude());
                currentLocation.setLatitude(currentCityStatus.getLatitude());
                applyCityStatus();
                dialog.dismiss();
                pendingLocationChange = false;
            }

            @Override
            public void onConfirm() {
                StatReporter.reportStat("position|changeok", StatsParams.getInstance());
                // Keeps the new status. applyCityStatus saves it, and it becomes the stored
                // province for the next comparison.
                applyCityStatus();
                dialog.dismiss();
                pendingLocationChange = false;
            }
        });
        dialog.show();
        StatReporter.reportStat("position|change", StatsParams.getInstance());
        return true;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        if (adapter == null) {
            adapter = new SameCityAdapter2(anchors);
        }
        recyclerView = refreshView.getRefreshableView();
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_bannerview, null);
        banner = headerView.findViewById(R.id.id_banner);
        stateView = (MultiStateView) LayoutInflater.from(context).inflate(R.layout.layout_city_multistate, null);
        adapter.removeAllHeaderView();
        adapter.addHeaderView(headerView);
        adapter.addHeaderView(stateView);
        // init state view click
        stateView.getView(2).findViewById(R.id.tv_samecity_startlive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 开启直播
                onStartLiveClicked();
            }
        });
        // Tapping the error view reruns the whole location path, not only the anchor request.
        stateView.getView(1).findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重新定位
                requestLocation();
            }
        });
        // init banner height
        ViewGroup.LayoutParams layoutParams1 = headerView.getLayoutParams();
        // The banner header is a quarter of the screen width tall; for example, a 1080 px wide
        // screen gives 270 px.
        layoutParams1.height = DeviceInfo.getInstance().getScreenWidth() / 4;
        headerView.setLayoutParams(layoutParams1);
        // init state view height
        int height = DeviceInfo.getInstance().getScreenHeight()
                - CountFormatUtil.getStatusBarHeight()
                - QianFanContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.px_90)
                - DeviceInfo.getInstance().getScreenWidth() / 4
                - QianFanContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.px_98);
        // The state view fills the screen below the status bar, the two dimen heights and the
        // banner. Example, taking a 1920 px screen height, 60 px status bar, dimens of 100 and 120
        // px and a 270 px banner: 1920 − 60 − 100 − 270 − 120 = 1370 px.
        ViewGroup.LayoutParams layoutParams2 = stateView.getLayoutParams();
        layoutParams2.height = height;
        stateView.setLayoutParams(layoutParams2);
    }

    private void onStartLiveClicked() {
        // Opens the start-show task. The stat is reported only when a cached province exists, with
        // "province|city" attached.
        new PlayShowTask(getActivity()).show();
        if (!TextUtils.isEmpty(LocationCache.getCachedProvince())) {
            StatReporter.reportAttach("citytab|show", LocationCache.getCachedProvince() + "|"
                    + LocationCache.getCachedCity(), StatsParams.getInstance());
        }
    }

    /**
     * The decoration is added only once, because addItemDecoration stacks. The layout manager is
     * rebuilt on each call, and load-more is disabled while the first page does not fill the
     * screen. A visible tab takes the full path with the dialog and permission checks; a hidden
     * one only preloads with requestLocation when the list is empty.
     */
    private void initRecyclerView() {
        showBanners(banners);
        if (itemDecoration == null) {
            itemDecoration = new SpaceItemDecoration(spanCount);
            recyclerView.addItemDecoration(itemDecoration);
        }
        layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        refreshView.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);
        if (userVisible) {
            requestLocationData();
        } else {
            if (anchors.size() <= 0) {
                requestLocation();
            }
        }
    }

    private void requestLocation() {
        // With no anchors, the state view shows state 3 while locating; otherwise the existing
        // list stays visible.
        if (anchors.size() <= 0) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setViewState(3);
        } else {
            stateView.setVisibility(View.GONE);
        }
        // 获取一次位置信息即可
        if (currentCityStatus != null) {
            applyCityStatus();
            return;
        }
        locationClient = QFLocationClient.getInstance(context);
        // The old listener is dropped, so repeated refreshes never leave two listeners, each of
        // which would send its own city-status request.
        if (locationListener != null) {
            locationClient.removeListener(locationListener);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationSuccess(QFLocation location) {
                if (location == null) {
                    return;
                }
                currentLocation = location;
                // The listener removes itself after the first non-null fix, so later updates
                // cannot start this chain again.
                locationClient.removeListener(this);
                Logger.log(TAG, "location:" + location.toString());
                DeviceApi.getCityStatus(currentLocation.getLongitude(), currentLocation.getLatitude(),
                        new ResponseCallback<CityTabStatusBean>() {
                            @Override
                            public void onSuccess(@NonNull CityTabStatusBean tabStatusBean) throws Exception {
                                super.onSuccess(tabStatusBean);
                                if (tabStatusBean == null) {
                                    onErrorOrFail();
                                    return;
                                }
                                currentCityStatus = tabStatusBean;
                                // 返回的省份或本地保存的省份为空时，直接使用返回的状态
                                if (TextUtils.isEmpty(currentCityStatus.getProvince())
                                        || TextUtils.isEmpty(CityStatusStore.getProvince())) {
                                    applyCityStatus();
                                } else {
                                    if (currentCityStatus.getProvince().equals(CityStatusStore.getProvince())) {
                                        applyCityStatus();
                                    } else {
                                        // 弹出对话框，给予提示
                                        pendingLocationChange = true;
                                        showLocationChangeDialog();
                                    }
                                }
                            }

                            @Override
                            public void onErrorOrFail() {
                                super.onErrorOrFail();
                                // The error state only appears when there are no anchors. Banners
                                // are still requested, without a province.
                                showErrorState();
                                loadBanners(null);
                            }
                        });
            }

            @Override
            public void onLocationFailed(int code, String des) {
                Logger.log(TAG, "定位失败:" + code + "," + des);
                locationClient.removeListener(this);
                showErrorState();
                loadBanners(null);
            }
        };
        locationClient.addListener(locationListener);
        locationClient.start();
    }

    /**
     * Needs both static fields to be non-null. A non-empty server province and city override the
     * fix's own. When the server province is empty, the fix is cached only if it has a province of
     * its own. Coordinates always come from the fix.
     */
    private void applyCityStatus() {
        if (TextUtils.isEmpty(currentCityStatus.getProvince())) {
            if (!TextUtils.isEmpty(currentLocation.getProvince())) {
                LocationCache.saveLocation(currentLocation);
            }
        } else {
            currentLocation.setProvince(currentCityStatus.getProvince());
            currentLocation.setCity(currentCityStatus.getCity());
            LocationCache.saveLocation(currentLocation);
        }
        // 经纬度使用SDK返回的经纬度
        currentCityStatus.setLongitude(currentLocation.getLongitude());
        currentCityStatus.setLatitude(currentLocation.getLatitude());
        // 保存地区状态
        CityStatusStore.save(currentCityStatus);
        // 加载主播信息
        if (currentCityStatus.getStatus() != 0) {// 状态非0，使用空省份参数
            loadBanners(null);
            CityStatusStore.setEnabled(false);
            // 不显示上一次定位点下的主播
            stateView.setVisibility(View.VISIBLE);
            stateView.setViewState(0);
            anchors.clear();
            adapter.notifyDataSetChanged();
        } else {
            loadBanners(currentCityStatus.getProvince());
            loadAnchors(initialPage, currentCityStatus.getLongitude(), currentCityStatus.getLatitude());
        }
    }

    /**
     * Only shows the error when the list is empty, so a failed refresh keeps the existing anchors
     * on screen.
     */
    private void showErrorState() {
        if (anchors.size() <= 0) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setViewState(1);
        }
    }

    private void loadBanners(String province) {
        // The pull indicator is ended by this banner response on both of its paths, and by anchor
        // failures, but not by anchor success.
        LiveApi.getBanners(14, province, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                super.onSuccess(s);
                Gson gson = new Gson();
                String json = NBSJSONObjectInstrumentation.init(s).optString("banners");
                Type type = new TypeToken<List<BannerBean>>() {
                }.getType();
                List<BannerBean> tempBanners = (List<BannerBean>) (!(gson instanceof Gson) ? gson.fromJson(json, type) : NBSGsonInstrumentation
                        .fromJson(gson, json, type));
                // The "banners" array is read with optString, so a missing field gives an empty
                // string, which Gson parses to null and which takes the hide branch.
                if (tempBanners != null && tempBanners.size() > 0) {
                    refreshView.onRefreshComplete();
                    // The shared list is refilled in place, because the banner click handler reads
                    // banners by position.
                    banners.clear();
                    banners.addAll(tempBanners);
                    showBanners(banners);
                } else {
                    // 请求到空banner时，隐藏
                    banner.setVisibility(View.GONE);
                    onErrorOrFail();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                Logger.log("TAG", "net is error");
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * Fetches one page of anchors near the given coordinates. A first page replaces the list and
     * sets the state view; later pages are appended through the adapter's load-more calls.
     */
    private void loadAnchors(final int page, double longitude, double latitude) {
        LiveApi.getSameCityAnchors(page, longitude, latitude, new ResponseCallback<String>() {
            @Override
            public void onResponse(@NonNull Response response) throws Exception {
                super.onResponse(response);
            }

            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                super.onSuccess(s);
                Gson gson = new Gson();
                String anchorJson = NBSJSONObjectInstrumentation.init(s).optString("anchors");
                Type type = new TypeToken<List<SameCityAnchorBean>>() {
                }.getType();
                List<SameCityAnchorBean> list = (List<SameCityAnchorBean>) (!(gson instanceof Gson) ? gson.fromJson(anchorJson, type)
                        : NBSGsonInstrumentation.fromJson(gson, anchorJson, type));
                // A null parse is treated like a network failure, which ends refresh and may show
                // the error state.
                if (list == null) {
                    onErrorOrFail();
                    return;
                }
                // Example: a first page of 12 anchors becomes 13 items, with a blank bean at index
                // 0. onItemClick treats position 0 as the start-live entry.
                if (page <= initialPage) {
                    // refresh或load first 页数据
                    if (list.size() <= 0) {
                        // 没有直播主播
                        if (anchors.size() <= 0) {
                            stateView.setVisibility(View.VISIBLE);
                            stateView.setViewState(2);
                        }
                    } else {
                        // 数据不为空的时候
                        stateView.setVisibility(View.GONE);
                        // 所有条目都可见时关闭加载更多
                        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // Runs once after the next layout. If the last item is
                                        // already on screen, every row fits, so load-more is
                                        // turned off.
                                        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                                            adapter.setEnableLoadMore(false);
                                        }
                                    }
                                });
                        anchors.clear();
                        // 预留第一个空间，用来替代“开始直播”的入口
                        anchors.add(0, new SameCityAnchorBean());
                        anchors.addAll(list);
                        adapter.setNewData(anchors);
                    }
                } else {
                    // For later pages, an empty result ends load-more for good; otherwise the
                    // footer is reset and the new anchors appended.
                    if (list.size() <= 0) {
                        // 没有直播主播
                        adapter.loadMoreEnd();// 底部永久性消失
                    } else {
                        // 数据不为空的时候
                        adapter.loadMoreComplete();
                        adapter.addData(list);
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                refreshView.onRefreshComplete();
                showErrorState();
                // Only a failed later page reports to the adapter's load-more footer; a failed
                // first page relies on the error state.
                if (page > initialPage) {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void showBanners(List<BannerBean> list) {
        // A null list leaves the banner as it was. Otherwise the banner is set up again with the
        // new images, and taps index the shared banners list.
        if (list == null) {
            return;
        }
        banner.setVisibility(View.VISIBLE);
        banner.setImages(list)
                .setImageLoader(new BannerGlideImageLoader())
                .setIndicatorGravity(6)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        openBanner(banners.get(position));
                    }
                })
                .start();
    }

    // 点击同城页面上的Banner
    public void openBanner(BannerBean bannerBean) {
        // Banners without a link are not clickable.
        if (TextUtils.isEmpty(bannerBean.getLinkUrl())) {
            return;
        }
        String jumpUrl = bannerBean.getLinkUrl().trim();
        if (jumpUrl.startsWith("roomid://")) {
            RoomLauncher.launchDefault(jumpUrl.replace("roomid://", ""), context);
        } else {
            QFWebViewConfig config = new QFWebViewConfig();
            config.params.put("uid", UserPrefs.getUserId());
            QFWebViewActivity.openUrlWithConfig(context, jumpUrl, config);
        }
        if (!TextUtils.isEmpty(LocationCache.getCachedProvince())) {
            StatReporter.reportAttach("citytab|banner", LocationCache.getCachedProvince() + "|"
                    + LocationCache.getCachedCity(), StatsParams.getInstance());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) {
            // Autoplay is started in both onStart and onResume and stopped in onPause; banner is
            // null until initView has run.
            banner.startAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        // The listener is detached and the client stopped, so a late fix cannot reach this
        // destroyed fragment's views.
        if (locationClient != null) {
            if (locationListener != null) {
                locationClient.removeListener(locationListener);
            }
            locationClient.stop();
        }
        if (banner != null) {
            banner.stopAutoPlay();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Load-more is off during a refresh. When the status is already known, requestLocation
        // only reapplies it, which reloads banners and the first page without a new fix.
        adapter.setEnableLoadMore(false);
        requestLocation();
    }

    @Override
    public void onLoadMoreRequested() {
        // The anchors count minus the blank placeholder is passed as the page; for example, a
        // placeholder plus 20 anchors gives 20, which is above initialPage and so takes the append
        // path.
        loadAnchors(anchors.size() - 1, currentCityStatus.getLongitude(), currentCityStatus.getLatitude());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position 0 is the placeholder bean that loadAnchors inserts, so it maps to the
        // start-live action.
        if (position == 0) {
            onStartLiveClicked();
            return;
        }
        // this.adapter is named explicitly because the parameter hides the field.
        SameCityAnchorBean bean = (SameCityAnchorBean) this.adapter.getItem(position);
        if (bean == null) {
            return;
        }
        // A live value of 0 opens a replay when there is a video id, or the user's space when
        // there is none. Any other value enters the live room and, when a province is cached,
        // reports the click with its "province|city" position.
        if (bean.getLive() == 0) {// 回放
            if (TextUtils.isEmpty(bean.getVid())) {
                SpaceActivity.startByUid(context, String.valueOf(bean.getUid()));
            } else {
                ShareBean shareBean = new ShareBean(null, bean.getShareContent(), bean.getShareUrl(), bean.getStreamName());
                RePlayActivity.launch(activity, bean.getRoomId(), bean.getVid(), bean.getUid(), shareBean);
            }
        } else {// 直播
            if (!TextUtils.isEmpty(LocationCache.getCachedProvince())) {
                TreeMap<String, String> param = new TreeMap<>();
                param.put("attach", "1003");
                param.put("pos", LocationCache.getCachedProvince() + "|" + LocationCache.getCachedCity());
                StatReporter.reportAttach("room|click", param.get("attach"), StatsParams.getInstance().withParam("pos", param.get("pos")));
            }
            RoomLauncher.launchDefault(bean.getRoomId(), context);
        }
    }
}
