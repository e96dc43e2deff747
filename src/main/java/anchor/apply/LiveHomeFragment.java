/*
 * Drives the home live screen: a category selector, a news banner and a two-column staggered
 * anchor grid inside a pull-to-refresh layout, with loading and error views. On activity creation
 * it takes categories and news from HomeDataCache or requests them through LiveHomeCallback.
 * bindTypeViews then fills the selector and banner and loads the anchors of the first category.
 * Choosing a category calls selectType, which reloads only when the category code changes. Each
 * anchor request passes its loadMore and refresh flags to a LiveAnchorsCallback, and
 * onAnchorsLoaded and finishRefresh take the same pair.
 */
package anchor.apply;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.sohu.qianfan.utils.custom.VerticalViewPager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.AnchorListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshCoordinatorLayout;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.bean.HostTypeBean;
import com.sohu.qianfan.bean.NewsBean;
import com.sohu.qianfan.home.HomePageActivity;
import com.sohu.qianfan.ui.view.AnchorTypeSelectLayout;
import com.sohu.qianfan.ui.view.NewsBanner;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.HomeDataCache;
import com.sohu.qianfan.view.HomeTitleBar;
import com.sohu.qianfan.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import app.util2.AppUtils;

public class LiveHomeFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {


    private static final String KEY_TYPE = "type";
    private static final String KEY_INDEX = "index";

    private HomePageActivity activity;
    private View loadingView;
    private View errorView;
    /**
     * Written by LiveHomeCallback on success, hence package-visible.
     */
    List<HostTypeBean> hostTypes;
    List<NewsBean> news;
    PullToRefreshCoordinatorLayout refreshLayout;
    private HomeTitleBar titleBar;
    AnchorTypeSelectLayout typeSelectLayout;
    private VerticalViewPager verticalPager;
    private NewsBanner pagerController;
    private RecyclerView recyclerView;
    StaggeredGridLayoutManager layoutManager;
    private AnchorListAdapter adapter;
    private boolean firstLoad = true;
    /**
     * Cleared when a load-more request ends, whether it succeeds or fails.
     */
    boolean pendingRefresh = false;
    int pageIndex = 0;
    List<HomePageAnchorBean> anchors = new ArrayList<>();
    TreeMap<String, String> requestParams;
    /**
     * Time of the last automatic refresh check; 0 until the first onResume.
     */
    private long lastRefreshTime;
    private Handler handler;


    public LiveHomeFragment() {
        // Created in the constructor, so requestParams exists before onCreateView and any path
        // that writes it finds it ready.
        this.requestParams = new TreeMap<>();
        this.handler = new Handler();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a HomePageActivity, or this cast throws ClassCastException.
        activity = (HomePageActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_live2, null, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadHomeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After more than 60 s away, the list refreshes on resume only if the user is still near
        // the top, meaning the last laid-out child sits below adapter position 15. lastRefreshTime
        // is reset then, and is first set on the first resume, so the first check waits a full
        // minute.
        if (lastRefreshTime != 0 && (System.currentTimeMillis() - lastRefreshTime) > 60 * 1000) {
            lastRefreshTime = System.currentTimeMillis();
            if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) < 15) {
                setRefreshState(false);
            }
        }
        if (lastRefreshTime == 0) {
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onHiddenChanged(boolean flag) {
        super.onHiddenChanged(flag);
        // The category selector is reset only when the fragment becomes hidden.
        if (flag && typeSelectLayout != null) {
            typeSelectLayout.reset();
        }
    }

    /**
     * 外部调用刷新
     */
    public void refresh() {
        // An external refresh first returns to the first category, then starts the refresh.
        setRefreshState(true);
    }

    private void setRefreshState(boolean clearList) {
        if (clearList) {
            selectType(0);
            if (typeSelectLayout != null) {
                typeSelectLayout.setPosition(0);
            }
        }
        // canFresh stops a refresh from starting while one is running. It is turned off here, and
        // RefreshEnableTask turns it back on 300 ms after completion, so calls in between do
        // nothing. clearList is passed straight to setRefreshing.
        if (refreshLayout != null && refreshLayout.isCanFresh()) {
            refreshLayout.setCanFresh(false);
            refreshLayout.setRefreshing(clearList);
        }
    }

    private void loadHomeData() {
        //加载数据
        if (HomeDataCache.getInstance().getHostTypes() != null) {
            hostTypes = HomeDataCache.getInstance().getHostTypes();
            news = HomeDataCache.getInstance().getNews();
            bindTypeViews();
            HomeDataCache.getInstance().clearHostTypes();
        } else {
            fetchHomeData();
        }
    }


    /**
     * 加载首页数据
     */
    public void fetchHomeData() {
        showLoadingState();
        ApiRequests.getHomeData(new LiveHomeCallback(this));
    }


    /**
     * hostTypes must hold at least one category, since loadInitialAnchors reads the first one.
     */
    final void bindTypeViews() {
        typeSelectLayout.setHostTypeBeans(hostTypes);
        typeSelectLayout.setListener(new AnchorTypeListener(this));
        pagerController.setNews(news);
        loadInitialAnchors();
    }

    /**
     * 选择主播类型事件
     */

    void selectType(int position) {
        // Selections are ignored until the categories are loaded.
        if (hostTypes != null) {
            if (refreshLayout != null) {
                refreshLayout.scrollToTop();
            }
            if (position >= 0 && position < hostTypes.size()) {
                HostTypeBean type = hostTypes.get(position);
                // Only a change of category code empties the list; picking the current category
                // again keeps the loaded anchors and just redraws. Example: with "3" as the type
                // in requestParams, selecting a category with code 3 sends no request.
                if (!TextUtils.equals(requestParams.get(KEY_TYPE), type.getTypeCode() + "")) {
                    anchors.clear();
                }
                requestParams.put(KEY_TYPE, type.getTypeCode() + "");
                if (anchors.size() == 0) {
                    requestParams.put(KEY_INDEX, "0");
                    showLoadingState();
                    loadAnchors(requestParams, false);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 加载主播列表
     */
    private void loadInitialAnchors() {
        // firstLoad lets the cached anchors serve only the first bind; later binds request index 0
        // of the first category.
        if (HomeDataCache.getInstance().getAnchors() != null && firstLoad) {
            //首页第一个主播列表
            firstLoad = false;
            requestParams.put(KEY_TYPE, hostTypes.get(0).getTypeCode() + "");
            requestParams.put(KEY_INDEX, "0");
            onAnchorsLoaded(HomeDataCache.getInstance().getAnchors(), false, false);
            HomeDataCache.getInstance().clearAnchors();
        } else {
            requestParams.put(KEY_TYPE, hostTypes.get(0).getTypeCode() + "");
            requestParams.put(KEY_INDEX, "0");
            showLoadingState();
            loadAnchors(requestParams, false);
        }
    }


    /**
     * Both overloads send the current map to ApiRequests.getHomeMoreAnchors; the flags ride along
     * in the callback.
     */
    private void loadAnchors(TreeMap<String, String> mapParams, boolean loadMore, boolean refresh) {
        ApiRequests.getHomeMoreAnchors(mapParams, new LiveAnchorsCallback(this, loadMore, refresh));
    }

    void loadAnchors(TreeMap<String, String> mapParams, boolean loadMore) {
        loadAnchors(mapParams, loadMore, false);
    }

    public void initViews(View view) {
        typeSelectLayout = (AnchorTypeSelectLayout) view.findViewById(R.id.layout_anchor_type);
        errorView = view.findViewById(R.id.ll_live_error);
        loadingView = view.findViewById(R.id.ll_live_loading);
        refreshLayout = (PullToRefreshCoordinatorLayout) view.findViewById(R.id.ll_live_content);
        titleBar = (HomeTitleBar) view.findViewById(R.id.home_title_bar);
        verticalPager = refreshLayout.getVerticalPager();
        recyclerView = refreshLayout.getRecyclerView();
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        SpacingItemDecoration lidd = new SpacingItemDecoration();

        recyclerView.addItemDecoration(lidd);
        adapter = new AnchorListAdapter(anchors, activity);
        recyclerView.setAdapter(adapter);
        errorView.setOnClickListener(this);
        titleBar.setLogoOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The banner takes the vertical pager from the refresh layout, so it can only be built
        // after refreshLayout is found.
        pagerController = new NewsBanner(activity, verticalPager);

        // addOnScrollListener keeps any earlier listeners and adds LiveScrollListener alongside
        // them.
        recyclerView.addOnScrollListener(new LiveScrollListener(this));
    }


    void finishRefresh(boolean loadMore, boolean refresh) {
        // Failures are handled by request kind. A pull-to-refresh ends the animation and
        // re-enables refreshing after 300 ms. A load-more only clears pendingRefresh. A first load
        // hides the content and selector and shows the error view.
        if (refresh == true) {
            refreshLayout.postDelayed(new RefreshEnableTask(this), 300);
            refreshLayout.onRefreshComplete();
        } else {
            if (loadMore == true) {
                pendingRefresh = false;
            } else {
                loadingView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                typeSelectLayout.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 主播加载完成
     */
    void onAnchorsLoaded(List<HomePageAnchorBean> loadedAnchors, boolean loadMore, boolean refresh) {
        // Load-more results are appended. Otherwise, a refresh empties the list and ends the
        // refresh first. In both cases the field then takes the list returned by
        // AppUtils.distinctAnchors, and outside load-more the content and selector become visible.
        if (loadMore) {
            pendingRefresh = false;
            anchors.addAll(loadedAnchors);
            anchors = AppUtils.distinctAnchors(anchors);
            adapter.notifyDataSetChanged();
        } else {
            if (refresh) {
                anchors.clear();
                refreshLayout.postDelayed(new RefreshEnableTask(this), 300);
                refreshLayout.onRefreshComplete();
            }
            anchors.addAll(loadedAnchors);
            anchors = AppUtils.distinctAnchors(anchors);
            adapter.notifyDataSetChanged();
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            typeSelectLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        typeSelectLayout.setVisibility(View.GONE);
    }

    private void retryLoad() {
        // Without categories, the whole home request is repeated; otherwise only the anchor
        // request is retried, with requestParams as they stand.
        if (hostTypes == null || hostTypes.size() == 0) {
            fetchHomeData();
        } else {
            showLoadingState();
            loadAnchors(requestParams, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_live_error:
                retryLoad();
                break;
            // The title-bar logo scrolls the list back to the top.
            case R.id.iv_home_tb_left:
                if (refreshLayout != null) {
                    refreshLayout.smoothScrollToTop();
                }
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-to-refresh also reloads the news banner and restarts the current category at index
        // 0 with refresh set.
        pagerController.loadNews();
        requestParams.put(KEY_INDEX, "0");
        loadAnchors(requestParams, false, true);
    }

}
