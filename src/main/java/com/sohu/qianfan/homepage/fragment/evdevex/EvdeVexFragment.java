/*
 * Shows a pull-to-refresh list of anchors for one home tab. The list is built from a single
 * fetchWorthHome response with three sections: new anchors, booked anchors (at most three shown)
 * and hot anchors. The tab id comes in through the arguments set by newInstance. onCreate turns it
 * into homeTab and hands it to the two helpers and to actions, which the constructor registered as
 * listeners. initView binds the views, initData sets up the list and adapter and starts the first
 * load, and initPresenter makes each pull call loadAnchors again, with stateView switched by the
 * outcome of each request.
 */
package com.sohu.qianfan.homepage.fragment.evdevex;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.QianfanApi;
import app.util2.ResourceUtils;
import app.evdevex.AnchorOrderFragment;
import app.evdevex.WorthUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.homepage.bean.AnchorHotBean;
import com.sohu.qianfan.homepage.bean.AnchorNewBean;
import com.sohu.qianfan.homepage.bean.AnchorOrderBean;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.homepage.bean.WorthDataBean;
import com.sohu.qianfan.homepage.bean.WorthHotDataBean;
import com.sohu.qianfan.homepage.bean.WorthNewDataBean;
import com.sohu.qianfan.homepage.bean.WorthOrderDataBean;
import com.sohu.qianfan.homepage.bean.WorthItemBean;

import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 超值主播
 */
public class EvdeVexFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the tab id, and which onCreate reads back. Only the int
     * id is stored; the HomeTab is rebuilt from it through HomeTab.getTab.
     */
    public static final String HOME_TAB_KEY = "KEY_HOMETAB";

    /**
     * Rebuilt in onCreate from the int in the arguments; loadAnchors sends WorthUtils.getTabCode
     * of it with every request, so it must be set before the first load.
     */
    public HomeTab homeTab;

    /**
     * Root view of the layout, cast in initView; its state 1 view holds error_view, whose click
     * retries the load.
     */
    public MultiStateView stateView;
    public PullToRefreshRecyclerView refreshView;
    public RecyclerView recyclerView;
    /**
     * Created in initData; loadAnchors and the item decoration both read it, so neither may run
     * before it is assigned.
     */
    public WorthAdapter adapter;

    /**
     * Written fully qualified because this type shares the simple name EvdeVexFragment; it and
     * orderAnchorHelper are added as listeners in the constructor and get the home tab in
     * onCreate.
     */
    public app.evdevex.EvdeVexFragment newAnchorHelper = new app.evdevex.EvdeVexFragment();
    public AnchorOrderFragment orderAnchorHelper = new AnchorOrderFragment();

    /**
     * This is the only shown way to supply the tab argument. A fragment created without it makes
     * onCreate throw.
     */
    public static EvdeVexFragment newInstance(@NonNull HomeTab tab) {
        Bundle args = new Bundle();
        args.putInt(HOME_TAB_KEY, tab.id);
        EvdeVexFragment fragment = new EvdeVexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evdevex, container, false);
    }

    /**
     * The helpers and actions exist from construction, so onCreate can hand each of them the home tab
     * before any load.
     */
    public EvdeVexFragment() {
        // actions is declared at the end of the class, but field initializers run before this
        // constructor body, so it is already set here.
        addListener(newAnchorHelper);
        addListener(orderAnchorHelper);
        addListener(actions);
    }

    /**
     * Fetches all three sections for the current tab and replaces the adapter data in one go; it
     * is called from initData, from pull-to-refresh and from the error view's retry.
     */
    public final void loadAnchors() {
        // State 3 is set only when the list is empty, so a refresh over existing rows leaves them
        // on screen.
        if (adapter.getData().size() <= 0) {
            stateView.setViewState(3);
        }
        QianfanApi.fetchWorthHome(WorthUtils.getTabCode(homeTab), new ResponseCallback<WorthDataBean>() {
            @Override
            public void onSuccess(@NonNull WorthDataBean response) throws Exception {
                super.onSuccess(response);
                // At least one section must hold a nonempty list; otherwise state 2 is shown and
                // the adapter keeps whatever it had.
                if ((response.getEvdeVexNew() != null && response.getEvdeVexNew().getAnchor() != null && !response.getEvdeVexNew().getAnchor().isEmpty()) ||
                        (response.getEvdeVexOrder() != null && response.getEvdeVexOrder().getAnchor() != null && !response.getEvdeVexOrder().getAnchor().isEmpty()) ||
                        (response.getEvdeVexHot() != null && response.getEvdeVexHot().getAnchor() != null && !response.getEvdeVexHot().getAnchor().isEmpty())) {
                    // Rows in display order: all new anchors, then up to three booked anchors,
                    // then all hot anchors, each row keeping its index inside its section and that
                    // section's size. Example: 2 new, 5 booked and 4 hot give 9 rows, and the
                    // booked rows get indexes 0 to 2 with total 3.
                    List<WorthItemBean> data = new ArrayList<>();

                    // new anchor 新人主播
                    WorthNewDataBean newAnchors = response.getEvdeVexNew();
                    if (newAnchors != null) {
                        List<AnchorNewBean> anchors = newAnchors.getAnchor();
                        // A section is skipped when its list is empty or its first entry is null,
                        // even though the check above let the response through.
                        if (anchors != null && anchors.size() > 0 && anchors.get(0) != null) {
                            int newAnchorCount = anchors.size();
                            for (int i = 0; i < newAnchorCount; i++) {
                                WorthItemBean b = new WorthItemBean();
                                b.setIndex(i);
                                b.setTotal(newAnchorCount);
                                // Type 0 marks new-anchor rows; the item decoration in initData
                                // adds bottom space only below these.
                                b.setType(0);
                                b.setObject(anchors.get(i));
                                data.add(b);
                            }
                        }
                    }

                    // my order anchor 已预约主播
                    WorthOrderDataBean orderAnchors = response.getEvdeVexOrder();
                    if (orderAnchors != null) {
                        List<AnchorOrderBean> anchors = orderAnchors.getAnchor();
                        if (anchors != null && anchors.size() > 0 && anchors.get(0) != null) {
                            int orderAnchorCount = anchors.size();
                            // Only the first three booked anchors are listed, and total records
                            // this capped count, not the size the server sent.
                            int count = Math.min(orderAnchorCount, 3);
                            for (int i = 0; i < count; i++) {
                                WorthItemBean b = new WorthItemBean();
                                b.setIndex(i);
                                b.setTotal(count);
                                b.setType(1);
                                b.setObject(anchors.get(i));
                                data.add(b);
                            }
                        }
                    }

                    // hot anchor 热门主播
                    WorthHotDataBean hotAnchors = response.getEvdeVexHot();
                    if (hotAnchors != null) {
                        List<AnchorHotBean> anchors = hotAnchors.getAnchor();
                        if (anchors != null && anchors.size() > 0 && anchors.get(0) != null) {
                            int hotAnchorCount = anchors.size();
                            for (int i = 0; i < hotAnchorCount; i++) {
                                WorthItemBean b = new WorthItemBean();
                                b.setIndex(i);
                                b.setTotal(hotAnchorCount);
                                // These rows carry AnchorHotBean objects, the only kind
                                // WorthActions.getHotAnchor accepts.
                                b.setType(2);
                                b.setObject(anchors.get(i));
                                data.add(b);
                            }
                        }
                    }
                    // The freshly built rows go to the adapter before the view switches to state
                    // 0.
                    adapter.setNewData(data);
                    stateView.setViewState(0);
                } else {
                    stateView.setViewState(2);
                }

            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // On failure the error state replaces the list only when nothing is shown yet;
                // otherwise the old rows stay visible.
                if (adapter.getData().size() <= 0) {
                    stateView.setViewState(1);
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
    public void initView(View rootView) {
        super.initView(rootView);

        // The layout's root must be the MultiStateView and refresh_scrollview must be a
        // PullToRefreshRecyclerView, or these casts throw.
        stateView = (MultiStateView) rootView;
        refreshView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.refresh_scrollview);
        recyclerView = refreshView.getRefreshableView();

        stateView.setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateChanged(int state) {
                // 状态改变时不做处理
            }

            @Override
            public void onStateInflated(int state, @NonNull View view) {
                // Only the state 1 view is wired: each time it is inflated its error_view gets a
                // click listener that reruns loadAnchors.
                if (state == 1) {
                    view.findViewById(R.id.error_view).setOnClickListener(__ -> {
                        loadAnchors();
                    });
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a bottom gap below each new-anchor row; the adapter field is read only when offsets
        // are computed, after it has been assigned below.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (adapter.getItem(pos).getType() == 0) {
                    outRect.bottom = ResourceUtils.getDimensionPixelSize2(R.dimen.px_10);
                }
            }
        });

        adapter = new WorthAdapter();
        // The adapter must exist before loadAnchors runs, because that method reads its data size.
        adapter.bindToRecyclerView(recyclerView);

        loadAnchors();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments mean the fragment was made without newInstance; this fails here at
        // once instead of later in loadAnchors.
        if (getArguments() == null || !getArguments().containsKey(HOME_TAB_KEY)) {
            throw new NullPointerException("HomeTab cannot be null in EvdeVexFragment");
        }
        homeTab = HomeTab.getTab(getArguments().getInt(HOME_TAB_KEY));
        // homeTab must be resolved before this; actions uses it for the tab code in its stat
        // reports.
        newAnchorHelper.setHomeTab(homeTab);
        orderAnchorHelper.setHomeTab(homeTab);
        actions.setHomeTab(homeTab);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // Needs refreshView, which initView assigns; each pull then reaches onRefresh and reloads.
        refreshView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadAnchors();
    }

    public WorthActions actions = new WorthActions();
}
