/*
 * Shows one anchor category as a two-column staggered grid with pull-to-refresh and separate
 * loading, content and error views. Its arguments carry the category code and the tab position.
 * onActivityCreated writes the code and index "0" into requestParams, then either uses the cached
 * home anchors or asks ApiRequests for a page. Each request passes its loadMore and refresh flags
 * to a HomeMoreCallback, and onAnchorsLoaded and finishRefresh take the same pair to decide how
 * the list and views change. requestParams is one map reused by every request, so the first load,
 * the error retry and pull-to-refresh each set its index back to "0".
 */
package anchor.apply;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.AnchorListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.HomeDataCache;
import com.sohu.qianfan.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import app.util2.AppUtils;

/**
 * 主播类型下主播列表
 */
public class AnchorListFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {


    /**
     * Keys of the fragment arguments, written in newInstance.
     */
    private static final String KEY_CODE_TYPE = "codeType";
    private static final String KEY_POSITION = "position";

    /**
     * Keys of the request parameters: the category code and the index to load from.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_INDEX = "index";
    private Context context;

    private View loadingView;

    private View contentView;

    PullToRefreshRecyclerView refreshLayout;
    /**
     * Backing list handed to the adapter in initViews. Each load adds to it, and the field then
     * takes the list returned by AppUtils.distinctAnchors.
     */
    List<HomePageAnchorBean> anchors = new ArrayList<>();
    StaggeredGridLayoutManager layoutManager;
    /**
     * Created in initViews, so it exists only after onCreateView; onActivityCreated runs later and
     * fills it.
     */
    TreeMap<String, String> requestParams;
    private AnchorListAdapter adapter;
    private View errorView;

    private RecyclerView recyclerView;


    /**
     * Set back to false when a load-more request finishes, whether it succeeds or fails.
     */
    boolean loadingMore = false;
    int loadCount = 0;
    /**
     * Ensures the cached home anchors are used only on the first onActivityCreated of the
     * position-0 tab.
     */
    private boolean firstLoad = true;
    private View rootView;
    /**
     * Optional pool from newInstance, given to the RecyclerView so item views can be shared by the
     * instances that receive the same pool.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Only codeType and position go into the arguments. The view pool is set on this instance's
     * field alone, so it is absent if the fragment is rebuilt from its arguments.
     */
    public static AnchorListFragment newInstance(String codeType, int position, RecyclerView.RecycledViewPool recycledViewPool) {
        AnchorListFragment fragment = new AnchorListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CODE_TYPE, codeType);
        bundle.putInt(KEY_POSITION, position);
        fragment.setArguments(bundle);
        fragment.recycledViewPool = recycledViewPool;
        return fragment;
    }

    public AnchorListFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onDestroyView, so a return to this fragment reuses the
        // existing list and views; initViews runs only on a newly inflated view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_anchor_list, null, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tab 0 shows the anchors already in HomeDataCache without a request, once, and then
        // clears the cache so a later pass loads from the network. Every other case shows the
        // loading view and requests index 0. getArguments() must be non-null, as newInstance
        // ensures.
        if (getArguments().getInt(KEY_POSITION, -1) == 0
                && HomeDataCache.getInstance().getAnchors() != null && firstLoad) {
            firstLoad = false;
            requestParams.put(KEY_TYPE, getArguments().getString(KEY_CODE_TYPE));
            requestParams.put(KEY_INDEX, "0");
            onAnchorsLoaded(HomeDataCache.getInstance().getAnchors(), false, false);
            HomeDataCache.getInstance().clearAnchors();
        } else {
            requestParams.put(KEY_TYPE, getArguments().getString(KEY_CODE_TYPE));
            requestParams.put(KEY_INDEX, "0");
            showLoading();
            loadAnchors(requestParams, false);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept root view is detached from its parent so the next onCreateView can attach it
        // again. When it has no parent, the cache is dropped and a new view is inflated next time.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = null;
        }
    }

    /**
     * Both overloads send mapParams to ApiRequests.getHomeMoreAnchors. The two flags travel in the
     * callback and, on return, select append, replace-after-refresh or first-load handling.
     */
    private void loadAnchors(TreeMap<String, String> mapParams, boolean loadMore, boolean refresh) {
        ApiRequests.getHomeMoreAnchors(mapParams, new HomeMoreCallback(this, loadMore, refresh));
    }

    void loadAnchors(TreeMap<String, String> mapParams, boolean loadMore) {
        loadAnchors(mapParams, loadMore, false);
    }

    private void initViews(View view) {
        requestParams = new TreeMap<>();
        contentView = view.findViewById(R.id.content_live_list);
        loadingView = view.findViewById(R.id.loading_live_list);
        errorView = view.findViewById(R.id.error_live_list);
        errorView.setOnClickListener(this);

        errorView.setVisibility(View.GONE);

        refreshLayout = (PullToRefreshRecyclerView) view.findViewById(R.id.rcv_home_anchor_list);
        // Two columns; orientation 1 is StaggeredGridLayoutManager.VERTICAL.
        layoutManager = new StaggeredGridLayoutManager(2, 1);
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setLayoutManager(layoutManager);

        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }

        SpacingItemDecoration lidd = new SpacingItemDecoration();
        recyclerView.addItemDecoration(lidd);
        adapter = new AnchorListAdapter(anchors, context);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);

        // setOnScrollListener replaces any earlier scroll listener instead of adding another one.
        recyclerView.setOnScrollListener(new LoadMoreScrollListener(this));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_live_list:
                showLoading();
                // A retry always starts again from index 0, using the category already in
                // requestParams.
                requestParams.put(KEY_INDEX, "0");
                loadAnchors(requestParams, false);
                break;
        }
    }


    /**
     * 完成刷新
     */
    void finishRefresh(boolean loadMore, boolean refresh) {
        // Failures are handled by request kind. A pull-to-refresh ends the refresh animation and
        // posts EnableFreshRunnable after 300 ms. A load-more only clears loadingMore and keeps
        // the shown list. A first load switches to the error view, whose click retries.
        if (refresh == true) {
            refreshLayout.postDelayed(new EnableFreshRunnable(AnchorListFragment.this), 300);
            refreshLayout.onRefreshComplete();
        } else {
            if (loadMore == true) {
                loadingMore = false;
            } else {
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 主播加载完成
     */
    void onAnchorsLoaded(List<HomePageAnchorBean> loadedAnchors, boolean loadMore, boolean refresh) {
        // Load-more results are appended. Otherwise, a pull-to-refresh first empties the list and
        // ends the refresh, then the results are added and the content view replaces the loading
        // and error views.
        if (loadMore) {
            loadingMore = false;
            anchors.addAll(loadedAnchors);
            anchors = AppUtils.distinctAnchors(anchors);
            adapter.notifyDataSetChanged();
        } else {
            if (refresh) {
                anchors.clear();
                refreshLayout.postDelayed(new EnableFreshTask(AnchorListFragment.this), 300);
                refreshLayout.onRefreshComplete();
            }
            anchors.addAll(loadedAnchors);
            anchors = AppUtils.distinctAnchors(anchors);
            adapter.notifyDataSetChanged();
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pull-to-refresh restarts at index 0 with refresh set, so onAnchorsLoaded clears the old
        // list before adding the new page.
        requestParams.put(KEY_INDEX, "0");
        loadAnchors(requestParams, false, true);
    }


}
