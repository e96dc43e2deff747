/*
 * Shows a location-based grid of anchors under a banner carousel, with pull-to-refresh and paged
 * load-more. loadCityData gets a device location from QFLocationClient, sends the coordinates to
 * LiveApi.getCityTabStatus, and hands the result to applyCityTab. applyCityTab saves the location
 * and status, then either loads province banners plus the first anchor page or shows a disabled
 * state. If the server reports a province different from the one in CityStatusStore, a confirm
 * dialog first asks whether to switch. The city status and location are held in static fields, so
 * a new instance in the same process reuses them without locating again.
 */
package com.sohu.qianfan.homepage;

import app.stat.StatReporter;
import app.runtime.StatsParams;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.SameCityAdapter2;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.QianFanContext;
import location.LocationPrefs;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.CityTabStatusBean;
import com.sohu.qianfan.bean.SameCityAnchorBean;
import com.sohu.qianfan.bean.ShareBean;
import app.live2.RoomLauncher;
import com.sohu.qianfan.location.LocationCache;
import com.sohu.qianfan.location.LocationListener;
import com.sohu.qianfan.location.QFLocationClient;
import com.sohu.qianfan.location.QFLocation;
import com.sohu.qianfan.location.QFLocationOption;
import app.net.ResponseCallback;
import app.net.Response;
import com.sohu.qianfan.qfpermission.PermissionManager;
import com.sohu.qianfan.space.replay.RePlayActivity;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.utils.BannerGlideImageLoader;
import com.sohu.qianfan.utils.PermissionUtils;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.utils.CountFormatUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import app.log.qf.Logger;
import citytab.CityStatusStore;
import play.show.PlayShowTask;
import recharge.SpaceItemDecoration;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import app.util.UserPrefs;

/**
 * Acts as its own item-click, load-more and pull-to-refresh listener; setupList registers all
 * three on the adapter and refreshLayout.
 */
public class SameCityFragment2 extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshBase.OnRefreshListener {

    private static final String TAG = SameCityFragment2.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and kept after the fragment is destroyed; when
     * non-null, loadCityData skips locating and calls applyCityTab directly.
     */
    private static CityTabStatusBean currentCityStatus = null;
    /**
     * Set only from a successful location callback; applyCityTab and the dialog's cancel branch
     * read it without a null check, so it must be set before currentCityStatus is used.
     */
    private static QFLocation currentLocation = null;

    /**
     * Saved in onAttach and used for inflating views, dialogs, the location client and launching
     * screens.
     */
    private Context hostContext;

    //主View
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private Banner bannerView;
    private MultiStateView stateView;

    //banner数据集合
    private List<BannerBean> bannerList;
    private GridLayoutManager gridLayoutManager;
    private SameCityAdapter2 adapter;
    private List<SameCityAnchorBean> anchorList;
    private QFLocationClient locationClient;
    /**
     * Created and added once, so a rebuilt list does not stack a second spacing decoration on the
     * same recyclerView.
     */
    private SpaceItemDecoration gridDecoration;


    /**
     * Used both for the spacing decoration and the GridLayoutManager, so the two always agree on
     * the column count.
     */
    private final int spanCount = 3; //RecyclerView列数

    //MultiStateView 三种缺省状态
    private final int stateContent = 0;
    private final int stateLoading = 0;
    private final int stateError = 1;

    /**
     * True from onActivityCreated until onDestroyView; setUserVisibleHint only starts loading
     * while it is true, because before that the adapter and state view may not be set up.
     */
    private boolean viewCreated = false;

    //定位状态变化对话框
    private boolean cityChangePending = false;
    //当前Fragment是否对用户可见
    private boolean userVisible = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the whole attachment, since every view in this fragment is built in code from
        // this context.
        hostContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created once per fragment instance and survive view recreation, so data
        // already loaded stays in place when the view is rebuilt.
        if (bannerList == null) {
            bannerList = new ArrayList<>();
        }
        if (anchorList == null) {
            anchorList = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //使用动态生成的View，use dynamic views
        if (refreshLayout == null) {
            // Built in code rather than inflated; because the field is kept, a later onCreateView
            // returns this same view object with its list and headers.
            refreshLayout = new PullToRefreshRecyclerView(hostContext);
            refreshLayout.setBackgroundColor(Color.WHITE);
            refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // initView and setupList later fill this view; they read refreshLayout and assume it
        // exists.
        return refreshLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupList uses recyclerView, adapter and bannerView assigned in initView, so initView
        // must have run before this point.
        setupList();
        // Set after setupList so that a visibility change arriving during setup does not start a
        // second load.
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            // If the hint comes before the view exists, nothing loads here; setupList checks
            // userVisible later and loads then.
            if (viewCreated) {
                loadIfVisible();
            }
        } else {
            userVisible = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that a later visibility change does not touch views being torn down.
        viewCreated = false;
        super.onDestroyView();
    }

    /**
     * 加载内容，两种（需要重新定位/不需要重新定位）
     */
    private void loadIfVisible() {
        // A province change found while the fragment was hidden leaves cityChangePending set; the
        // dialog is shown now, and loading waits for the user's choice.
        boolean needDialog = showCityChangeDialog();
        if (needDialog) {
            // 因为之前有遗留的弹窗，不再定位加载
            return;
        }
        // Without location permission no location can be fetched, so permission is requested
        // before any load.
        if (!PermissionUtils.hasLocationPermission(hostContext)) {
            // 无权限，请求权限
            PermissionUtils.requestLocationPermission(activity, new PermissionManager.PermissionCallbackAdapter() {
                @Override
                public void onGranted() {
                    // Turns on the refresh state of refreshLayout, whose listener is this
                    // fragment's onRefresh, which calls loadCityData.
                    refreshLayout.setRefreshing(true);
                }
            });
        } else if (adapter != null && anchorList.size() <= 0) {
            //无内容，加载
            loadCityData();
        }
    }


    /**
     * 显示定位变化对话框，显示之前检查Fragment是否可见，
     *
     * @return 是否显示了对话框
     */
    private boolean showCityChangeDialog() {
        boolean hasDialog = false;
        // Both flags are needed: the dialog only appears for a pending change and only while the
        // user can see the fragment; otherwise it returns false and the change stays pending.
        if (userVisible && cityChangePending) {
            hasDialog = true;
            final ConfirmDialog dialog = new ConfirmDialog(hostContext,
                    "检测到位置变化，是否切换到" + currentCityStatus.getProvince(),
                    R.string.samecity_cancel, R.string.samecity_sure);
            dialog.setCancelable(false);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onLeftClickListener() {
                    StatReporter.reportStat("position|changecancel", StatsParams.getInstance());
                    // Cancel keeps the previous city: the status last saved in CityStatusStore is
                    // reloaded, and the location is rewritten from it before applying.
                    currentCityStatus = CityStatusStore.load();
                    if (currentCityStatus == null) {
                        dialog.dismiss();
                        cityChangePending = false;
                        return;
                    }
                    // Overwrites the fresh location with the stored coordinates, so applyCityTab
                    // saves and queries the old city instead of the new one.
                    currentLocation.setProvince(currentCityStatus.getProvince());
                    currentLocation.setCity(currentCityStatus.getCity());
                    currentLocation.setLongitude(currentCityStatus.getLongitude());
                    currentLocation.setLatitude(currentCityStatus.getLatitude());
                    // If nothing was stored, the branch above returns with currentCityStatus null,
                    // so the next loadCityData locates again.
                    applyCityTab();
                    dialog.dismiss();
                    cityChangePending = false;
                }

                @Override
                public void onRightClickListener() {
                    StatReporter.reportStat("position|changeok", StatsParams.getInstance());
                    // Confirm applies the new status that handleCityStatus already put in
                    // currentCityStatus.
                    applyCityTab();
                    dialog.dismiss();
                    cityChangePending = false;
                }
            });
            dialog.show();
            StatReporter.reportStat("position|change", StatsParams.getInstance());
        }
        // Callers use true to stop loading, because one of the dialog buttons will call
        // applyCityTab.
        return hasDialog;

    }

    //配置页面元素
    @Override
    public void initView(View view) {
        super.initView(view);
        // The adapter is built once on the shared anchorList, so later changes to that list are
        // what the adapter shows.
        if (adapter == null) {
            adapter = new SameCityAdapter2(anchorList);
        }
        // The banner header and the state view are added as two adapter headers above the anchor
        // grid.
        recyclerView = refreshLayout.getRefreshableView();
        View headerView = LayoutInflater.from(hostContext).inflate(R.layout.layout_bannerview, null);
        bannerView = (Banner) headerView.findViewById(R.id.id_banner);
        //状态
        stateView = (MultiStateView) LayoutInflater.from(hostContext).inflate(R.layout.layout_city_multistate, null);
        adapter.addHeaderView(headerView);
        adapter.addHeaderView(stateView);
        // State 2 of the state view holds the start-live button; handleAnchors switches to it when
        // the first page has no anchors.
        stateView.getView(2).findViewById(R.id.tv_samecity_startlive)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStartLiveClick();
                    }
                });
        // State 1 holds the error view; tapping it retries the whole location and status flow
        // through loadCityData.
        stateView.getView(1).findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCityData();
            }
        });

        //动态设置Banner高度
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // The banner header takes a quarter of the screen height, e.g. 480 px on a 1920 px screen.
        params.height = DeviceInfo.getInstance().getScreenHeight() / 4;
        headerView.setLayoutParams(params);
        //动态设置MultiStateView的高度，使其填满Banner下方的剩余空间
        int stateViewHeight = DeviceInfo.getInstance().getScreenHeight() - CountFormatUtil.getStatusBarHeight()
                - QianFanContext.getContext().getResources().getDimensionPixelSize(R.dimen.px_90)
                - DeviceInfo.getInstance().getScreenHeight() / 4
                - QianFanContext.getContext().getResources().getDimensionPixelSize(R.dimen.px_98);
        // The height computed above is the screen minus the status bar, the two dimens, and the
        // banner; e.g. with a 1920 px screen, a 60 px status bar and dimens of 90 and 98 px that
        // is 1920-60-90-480-98 = 1192 px.
        ViewGroup.LayoutParams layoutParams = stateView.getLayoutParams();
        layoutParams.height = stateViewHeight;
        stateView.setLayoutParams(layoutParams);
    }

    private void onStartLiveClick() {
        // Besides opening PlayShowTask, a stat is sent only when a cached province exists, with
        // the position as "province|city".
        new PlayShowTask(getActivity()).show();
        if (!TextUtils.isEmpty(LocationCache.getCachedProvince())) {
            StatReporter.reportAttach("citytab|show", LocationCache.getCachedProvince() + "|" + LocationCache.getCachedCity(),
                    StatsParams.getInstance());
        }
    }

    private void setupList() {
        //设置banner数据
        showBanners(bannerList);
        // 设置RecyclerView
        if (gridDecoration == null) {
            // spanCount is passed so item spacing matches the three-column grid below.
            gridDecoration = new SpaceItemDecoration(spanCount);
            recyclerView.addItemDecoration(gridDecoration);
        }

        // A new layout manager is created each time, so handleAnchors' layout check always reads
        // the one now attached to recyclerView.
        gridLayoutManager = new GridLayoutManager(hostContext, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.bindToRecyclerView(recyclerView);
        // Set before any data arrives, so a short first page does not trigger load-more by itself.
        adapter.disableLoadMoreIfNotFullPage();

        // 设置下拉刷新，上拉加载更多，item点击事件
        refreshLayout.setOnRefreshListener(this);
        // From this point, pull-to-refresh calls onRefresh, reaching the end of the list calls
        // onLoadMoreRequested, and tapping an item calls onItemClick.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(this);

        //获取主播信息，显示前检查Fragment是否可见
        if (userVisible) {
            loadIfVisible();
        } else {
            // When hidden, data is loaded in advance only if the list is still empty, with no
            // permission check or dialog.
            if (anchorList.size() <= 0) {
                //无内容，加载
                loadCityData();
            }
        }
    }


    /**
     * 重置状态视图，使用已有的城市状态或重新定位后加载数据
     */
    private void loadCityData() {
        // The state view is reset only when nothing is shown yet; with anchors already on screen
        // it is hidden so the list stays visible during the reload.
        if (anchorList.size() <= 0) {
            //重置状态
            stateView.setVisibility(View.VISIBLE);
            stateView.setViewState(3);
        } else {
            stateView.setVisibility(View.GONE);
        }
        // A known status skips locating, so pull-to-refresh reuses the same city and coordinates
        // and only refetches banners and anchors.
        if (currentCityStatus != null) {
            applyCityTab();
        } else {
            //进行定位
            locationClient = QFLocationClient.getInstance(hostContext);
            // The listener removes itself on success or failure, so each loadCityData call gets
            // one location result.
            locationClient.addListener(new LocationListener() {
                @Override
                public void onLocationSuccess(QFLocation location) {
                    // A null location does nothing here: no status request, and the listener stays
                    // attached.
                    if (location != null) {
                        currentLocation = location;
                        // Removed before the network call so later location updates do not send a
                        // second status request.
                        locationClient.removeListener(this);
                        Logger.log(TAG, "location:" + location.toString());
                        //获取状态
                        LiveApi.getCityTabStatus(currentLocation.getLongitude(), currentLocation.getLatitude(),
                                new ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object o) throws Exception {
                                        // The response is cast to CityTabStatusBean;
                                        // handleCityStatus decides whether to apply it or ask the
                                        // user first.
                                        handleCityStatus((CityTabStatusBean) o);
                                    }

                                    public void handleCityStatus(CityTabStatusBean object) throws Exception {
                                        super.onSuccess(object);
                                        // A null status is treated like a network failure: error
                                        // state if empty, plus unfiltered banners.
                                        if (object == null) {
                                            onErrorOrFail();
                                        } else {
                                            currentCityStatus = object;
                                            // The status is applied directly when it has no
                                            // province, when nothing was stored before, or when
                                            // its province equals the stored one; only a different
                                            // non-empty province reaches the dialog.
                                            if (TextUtils.isEmpty(currentCityStatus.getProvince())) {
                                                applyCityTab();
                                            } else if (TextUtils.isEmpty(CityStatusStore.getProvince())) {
                                                applyCityTab();
                                            } else if (currentCityStatus.getProvince().equals(CityStatusStore.getProvince())) {
                                                applyCityTab();
                                            } else {
                                                //定位信息变化，提示对话
                                                cityChangePending = true;
                                                // If the fragment is hidden, no dialog appears yet;
                                                // the pending flag makes loadIfVisible show it once
                                                // the fragment is visible.
                                                showCityChangeDialog();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onErrorOrFail() {
                                        super.onErrorOrFail();
                                        // Even on failure, banners are requested with a null
                                        // province so the header is not left empty.
                                        showLoadFailure();
                                        loadBanners(null);
                                    }
                                });
                    }
                }

                @Override
                public void onLocationFailed(int code, String message) {
                    Logger.log(TAG, "定位失败:" + code + "," + message);
                    // Removes itself on failure too, so a later retry adds a new listener without
                    // an old one still attached.
                    locationClient.removeListener(this);
                    showLoadFailure();
                    loadBanners(null);
                }
            });
            QFLocationOption option = new QFLocationOption();
            // The GPS-only preference chooses between GPS-only and high-accuracy location mode.
            if (LocationPrefs.isOnlyGps()) {
                option.setLocationMode(QFLocationOption.QFLocationMode.Only_GPS);
            } else {
                option.setLocationMode(QFLocationOption.QFLocationMode.Hight_Accuracy);
            }
            // Mock locations are enabled, so a mocked position is accepted like a real one.
            option.setMockenable(true);
            locationClient.setLocationOption(option);
            // Starts after the listener and option are set, so the first result reaches the
            // listener above.
            locationClient.start();
        }
    }


    /**
     * 应用城市状态：保存定位信息，并加载Banner和主播数据
     */
    private void applyCityTab() {
        // With no province in the status, the located province is kept and saved only if the
        // location has one.
        if (TextUtils.isEmpty(currentCityStatus.getProvince())) {
            //状态中没有省份信息时，沿用定位得到的省份
            if (!TextUtils.isEmpty(currentLocation.getProvince())) {
                // Nothing is saved when neither the status nor the location has a province.
                LocationCache.saveLocation(currentLocation);
            }
        } else {
            // The server's province and city replace the located ones before saving, so
            // LocationCache holds the server's city names.
            currentLocation.setProvince(currentCityStatus.getProvince());
            currentLocation.setCity(currentCityStatus.getCity());
            LocationCache.saveLocation(currentLocation);
        }
        // The status takes the location's coordinates before being stored, so onLoadMoreRequested
        // and the cancel branch read the same point used here.
        currentCityStatus.setLongitude(currentLocation.getLongitude());
        currentCityStatus.setLatitude(currentLocation.getLatitude());
        // Saved every time, so the next handleCityStatus compares its province against this one.
        CityStatusStore.save(currentCityStatus);
        // A non-zero status shows state 0, disables the store, loads unfiltered banners and
        // empties the grid; status 0 loads province banners and anchor page 0.
        if (currentCityStatus.getStatus() != 0) {
            loadBanners(null);
            CityStatusStore.setEnabled(false);
            stateView.setVisibility(View.VISIBLE);
            stateView.setViewState(0);
            anchorList.clear();
            adapter.notifyDataSetChanged();
        } else {
            // Page 0 makes handleAnchors replace the whole list, not append to it.
            loadBanners(currentCityStatus.getProvince());
            loadAnchors(0, currentCityStatus.getLongitude(), currentCityStatus.getLatitude());
        }
    }


    /**
     * 无内容时显示错误状态
     */
    private void showLoadFailure() {
        // Only an empty grid switches to the error state; anchors already shown stay visible after
        // a failed refresh.
        if (anchorList.size() <= 0) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setViewState(1);
        }
    }

    /**
     * 加载Banner数据
     */
    private void loadBanners(String province) {
        // The banner list is read from the "banners" key of the JSON response and parsed with Gson
        // into BannerBean objects.
        LiveApi.getBanners(14, province,new ResponseCallback() {
            @Override
            public void onSuccess(Object o) throws Exception {
                handleBanners((String) o);
            }

            public void handleBanners(String json) throws Exception {
                super.onSuccess(json);
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(json);
                // getString throws if the key is missing, which leaves handleBanners with an
                // exception.
                String subString = jsonObject.getString("banners");
                Type listType = new TypeToken<List<BannerBean>>() {
                }.getType();
                List<BannerBean> list = gson.fromJson(subString, listType);
                // A non-empty list replaces bannerList and restarts the carousel; an empty or null
                // list hides the banner and ends the refresh through onErrorOrFail.
                if (list != null && list.size() > 0) {
                    refreshLayout.onRefreshComplete();
                    bannerList.clear();
                    bannerList.addAll(list);
                    showBanners(bannerList);
                } else {
                    // Hidden here; showBanners makes it visible again on the next non-empty
                    // result.
                    bannerView.setVisibility(View.GONE);
                    onErrorOrFail();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                Logger.log("TAG","net is error");
                // Also ends the pull-to-refresh animation, since banner loading runs with every
                // refresh.
                refreshLayout.onRefreshComplete();
            }

        });
    }

    /**
     * 加载主播数据
     */
    private void loadAnchors(final int page, double longitude, double latitude) {
        // page is 0 for a fresh load and the count of real anchors for load-more; the anchors come
        // from the "anchors" key of the response.
        LiveApi.getSameCityAnchors(page, longitude, latitude, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) throws Exception {
                handleAnchors((String) o);
            }

            @Override
            public void onResponse(Response response) throws Exception {
                super.onResponse(response);
            }

            public void handleAnchors(String json) throws Exception {
                super.onSuccess(json);
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(json);
                String subString = jsonObject.getString("anchors");
                Type listType = new TypeToken<List<SameCityAnchorBean>>() {
                }.getType();

                // This local list shadows the field; the field is always reached as
                // SameCityFragment2.this.anchorList below.
                List<SameCityAnchorBean> anchorList = gson.fromJson(subString, listType);
                if (anchorList == null) {
                    onErrorOrFail();
                } else if (page <= 0) {
                    // On the first page, state 2 appears only when both the server result and the
                    // current grid are empty; an empty result with anchors on screen leaves them
                    // shown.
                    if (anchorList.size() <= 0) {
                        // The field is checked, not the parsed list, so an empty refresh does not
                        // hide anchors already on screen.
                        if (SameCityFragment2.this.anchorList.size() <= 0) {
                            stateView.setVisibility(View.VISIBLE);
                            stateView.setViewState(2);
                        }
                    } else {
                        stateView.setVisibility(View.GONE);
                        // Runs once after the next layout: if the last item is already visible,
                        // the page fits on screen and load-more is turned off.
                        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // For example, with the placeholder plus 5 anchors and two
                                // headers, getItemCount is 8; if position 7 is visible, no scroll
                                // can reach a load-more point.
                                if (gridLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                                    adapter.setEnableLoadMore(false);
                                }
                            }
                        });
                        // The list is rebuilt as an empty placeholder bean at index 0 followed by
                        // the server anchors, so position 0 in onItemClick is the start-live
                        // entry.
                        SameCityFragment2.this.anchorList.clear();
                        // The placeholder is why onLoadMoreRequested passes anchorList.size() - 1.
                        SameCityFragment2.this.anchorList.add(0, new SameCityAnchorBean());
                        SameCityFragment2.this.anchorList.addAll(anchorList);
                        adapter.setNewData(SameCityFragment2.this.anchorList);
                    }
                } else {
                    // On later pages, an empty result marks the end of the data; otherwise the
                    // items are appended and load-more is ready for the next page.
                    if (anchorList.size() <= 0) {
                        adapter.loadMoreEnd();
                    } else {
                        // loadMoreComplete comes before addData; both act on the adapter built on
                        // the shared anchorList.
                        adapter.loadMoreComplete();
                        adapter.addData(anchorList);
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                refreshLayout.onRefreshComplete();
                showLoadFailure();
                // Only load-more requests set the adapter's load-more failure state; a failed
                // first page relies on showLoadFailure.
                if (page > 0) {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * 展示banner界面
     */
    private void showBanners(List<BannerBean> bannerList) {
        // A non-null but empty list still makes the banner visible, as happens in setupList before
        // any data.
        if (bannerList != null) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setImages(bannerList)
                    .setImageLoader(new BannerGlideImageLoader())
                    .setIndicatorGravity(6)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // Indexes the field, not the parameter; every caller passes the field,
                            // so both point to the same list.
                            openBanner(SameCityFragment2.this.bannerList.get(position));
                        }
                    })
                    .start();

        }
    }

    /**
     * 打开横幅
     */
    public void openBanner(BannerBean bannerBean) {
        // Banners with no link do nothing on click and send no stat.
        if (!TextUtils.isEmpty(bannerBean.getLinkUrl())) {
            String linkUrl = bannerBean.getLinkUrl().trim();
            if (linkUrl.startsWith("roomid://")) {
                RoomLauncher.launchDefault(linkUrl.replace("roomid://", ""), hostContext);
            } else {
                QFWebViewConfig config = new QFWebViewConfig();
                // The web page receives the current user id as the "uid" parameter.
                config.params.put("uid", UserPrefs.getUserId());
                QFWebViewActivity.openUrlWithConfig(hostContext, linkUrl, config);
            }
            // The click stat is sent only when a province is cached, with the position
            // "province|city".
            if (!TextUtils.isEmpty(LocationCache.getCachedProvince())) {
                StatReporter.reportAttach("citytab|banner", LocationCache.getCachedProvince() + "|" + LocationCache.getCachedCity(),
                        StatsParams.getInstance());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (bannerView != null) {
            // Autoplay starts on both onStart and onResume and stops on onPause and onDestroy, so
            // it runs only while the fragment is in the foreground.
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            // bannerView is null until initView runs, so each lifecycle call checks it first.
            bannerView.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the location client, if one was created by loadCityData.
        if (locationClient != null) {
            locationClient.destroy();
        }
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Load-more is turned off before the reload so a page request does not run alongside the
        // new first page.
        adapter.setEnableLoadMore(false);
        loadCityData();
    }

    @Override
    public void onLoadMoreRequested() {
        // anchorList includes the placeholder at index 0, so size - 1 is the number of real
        // anchors; e.g. 31 entries request page 30 at the stored status coordinates.
        loadAnchors(anchorList.size() - 1, currentCityStatus.getLongitude(), currentCityStatus.getLatitude());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position 0 is the placeholder bean, so it starts a live show instead of opening an
        // anchor.
        if (position == 0) {
            onStartLiveClick();
        } else {
            //点击进入房间/进入回放
            SameCityAnchorBean item = (SameCityAnchorBean) this.adapter.getItem(position);
            if (item != null) {
                // Live 0 means the anchor is offline: with no vid the user's space opens,
                // otherwise the replay for that vid opens with share data.
                if (item.getLive() == 0) {
                    //主播离线
                    if (TextUtils.isEmpty(item.getVid())) {
                        //没有回放
                        SpaceActivity.startByUid(hostContext, String.valueOf(item.getUid()));
                    } else {
                        //有回放，打开它
                        ShareBean shareBean = new ShareBean(null, item.getShareContent(),item.getShareUrl(),item.getStreamName());
                        // The share bean gets a null first argument and the item's share text,
                        // share URL and stream name.
                        RePlayActivity.launch(activity, item.getRoomId(), item.getVid(), item.getUid(),shareBean);
                    }
                } else {
                    //主播在线，进入房间
                    if (!TextUtils.isEmpty(LocationCache.getCachedProvince())) {
                        // The map only holds the "attach" and "pos" values read back for this one
                        // stat call.
                        Map<String, String> params = new TreeMap<>();
                        params.put("attach", "1003");
                        params.put("pos", LocationCache.getCachedProvince() + "|" + LocationCache.getCachedCity());
                        StatReporter.reportAttach("room|click", params.get("attach"), StatsParams.getInstance().withParam("pos", params.get("pos")));
                    }
                    // The room opens whether or not the stat was sent.
                    RoomLauncher.launchDefault(item.getRoomId(), hostContext);
                }
            }
        }
    }
}
