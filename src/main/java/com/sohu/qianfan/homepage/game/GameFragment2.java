/*
 * Drives the game tab of the home page: a pull-to-refresh two-column grid of anchors whose adapter
 * carries two headers, a list of game types and a status panel. reload resets pageIndex to 1, then
 * starts the game-type request and the page-1 anchor request one after the other without waiting.
 * The type request sets the whole-page state view, while the anchor request sets the header
 * panel's state. Pull-to-refresh calls reload, and scrolling to the end calls loadAnchors with the
 * current pageIndex, which advances only after a non-empty page arrives. initData must run before
 * bindListeners and before any load, because both use the adapters it creates.
 */
package com.sohu.qianfan.homepage.game;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.HomeGameAnchorBean;
import com.sohu.qianfan.bean.HomeGameTypeBean;
import app.net.ResponseCallback;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.utils.RoomJumper;
import com.sohu.qianfan.view.MaxRecyclerView;
import app.ui.widget.GridItemSpacingDecoration;
import decoration.ColoredDividerDecoration;

import java.util.List;

import org.json.JSONObject;
import play.show.PlayShowTask;

public class GameFragment2 extends BaseFragment
        implements BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshBase.OnRefreshListener<RecyclerView> {

    private MultiStateView multiStateView;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RecyclerView recyclerView;

    private GameAnchorListAdapter2 mAdapter;
    private MaxRecyclerView mTypeRecyclerView;
    private GameTypeAdapter mTypeAdapter;
    private View mHeadView;
    private MultiStateView headerView;
    /**
     * The next anchor page to request, starting at 1. It is also compared with each reply's page
     * to drop replies that no longer match.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated only once and returned again when the view is recreated, so the
        // views and adapters wired to it stay in place.
        if (null == multiStateView) {
            multiStateView = (MultiStateView) inflater.inflate(R.layout.fragment_home_game2, container, false);
        }
        return multiStateView;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        multiStateView.setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onStateInflated(int viewState, @NonNull View view) {
                // State 1 is the inflated layout holding error_view; tapping it retries both
                // requests through reload.
                if (viewState == 1) {
                    view.findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reload();
                        }
                    });
                }
            }
        });
        pullToRefreshRecyclerView = root.findViewById(R.id.game_ptr);
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();

        mTypeRecyclerView = new MaxRecyclerView(getContext());
        mTypeRecyclerView.setHeightMaxEnable(true);
        mTypeRecyclerView.setFocusableInTouchMode(false);
        mTypeRecyclerView.setNestedScrollingEnabled(false);

        mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.layout_game_header, null);
        headerView = mHeadView.findViewById(R.id.game_header_multistate);
        headerView.setStateListener(new MultiStateView.StateListener() {
            @Override
            public void onStateChanged(int viewState) {

            }

            @Override
            public void onStateInflated(int viewState, @NonNull View view) {
                // States 1 and 3 get an 80 dp top and bottom margin. The cast requires the
                // inflated view's params to be FrameLayout params.
                if (viewState == 1 || viewState == 3) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    int px = DensityUtil.dip2px(getContext(), 80f);
                    layoutParams.setMargins(0, px, 0, px);
                    view.setLayoutParams(layoutParams);
                }
                switch (viewState) {
                    case 1:
                        view.findViewById(R.id.error_view).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The header's retry requests only page 1 of anchors and leaves
                                // the game types as they are.
                                pageIndex = 1;
                                loadAnchors();
                            }
                        });
                        break;
                    case 2:
                        view.findViewById(R.id.btn_gamefragment_just_live)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This does the same as the create-live button below: it
                                        // shows the play task and reports stat 113003.
                                        new PlayShowTask(getActivity()).show();
                                        StatReporter.report(113003, 113, null);
                                    }
                                });
                        break;
                }
            }
        });
        mHeadView.findViewById(R.id.tv_create_game_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PlayShowTask(getActivity()).show();
                StatReporter.report(113003, 113, null);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Game types form a vertical list that becomes the first header, separated by px_12-high
        // dividers in the list-empty background color.
        mTypeAdapter = new GameTypeAdapter();
        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(getContext());
        mTypeRecyclerView.setLayoutManager(typeLayoutManager);
        int height = QianFanContext.getAppContext().getResources().getDimensionPixelOffset(R.dimen.px_12);
        int color = getResources().getColor(R.color.homegame_list_empty_bg);
        ColoredDividerDecoration dividerDecoration = new ColoredDividerDecoration(height, color);
        mTypeRecyclerView.addItemDecoration(dividerDecoration);
        mTypeAdapter.bindToRecyclerView(mTypeRecyclerView);

        mAdapter = new GameAnchorListAdapter2(getContext());

        // The grid has two columns. The type list and then mHeadView are added as headers in that
        // order, so both sit above the anchors.
        GridLayoutManager anchorLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(anchorLayoutManager);
        GridItemSpacingDecoration gridSpacingDecoration = new GridItemSpacingDecoration();
        recyclerView.addItemDecoration(gridSpacingDecoration);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.addHeaderView(mTypeRecyclerView);
        mAdapter.addHeaderView(mHeadView);

        // reload must come after both adapters are bound, because loadGameTypes and loadAnchors
        // read their data sizes.
        reload();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        pullToRefreshRecyclerView.setOnRefreshListener(this);
        // Load-more is tied to the anchor grid, and loadAnchors switches it off after each first
        // page until its layout check turns it on.
        mAdapter.setOnLoadMoreListener(this, recyclerView);

        mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item is skipped. Otherwise the game id opens the game page and is
                // reported with stat 113002.
                HomeGameTypeBean type = (HomeGameTypeBean) adapter.getItem(position);
                if (null != type) {
                    RoomJumper.from(getActivity()).jumpToGame(type.getGameId());
                    StatReporter.report(113002, 113, type.getGameId());
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeGameAnchorBean anchor = (HomeGameAnchorBean) adapter.getItem(position);
                if (null != anchor) {
                    // The anchor's game id is reported before the jump to its room, and stat
                    // 113004 is sent afterwards.
                    StatReporter.reportAttach("room|click", "1002",
                            StatsParams.getInstance().withParam("gameId", String.valueOf(anchor.getGameId())));
                    RoomJumper.from(getActivity()).jumpToRoom(anchor.getRoomid());
                    StatReporter.report(113004, 113, null);
                }
            }
        });
    }

    /**
     * Resetting pageIndex before the loads makes any reply still pending for a later page fail the
     * page check in loadAnchors.
     */
    private void reload() {
        pageIndex = 1;
        loadGameTypes();
        loadAnchors();
    }

    private void loadGameTypes() {
        // Whole-page state 3 is shown only while no game types are held, so a refresh with types
        // already loaded leaves the list visible.
        if (mTypeAdapter.getData().size() <= 0) {
            multiStateView.setViewState(3);
        }
        LiveApi.getGameTypes(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) throws Exception {
                super.onSuccess(response);
                // On success the page switches to state 0 and the games array in the response
                // replaces the type list.
                multiStateView.setViewState(0);
                Gson gson = new Gson();
                JSONObject json = new JSONObject(response);
                String gamesString = json.optString("games");
                List<HomeGameTypeBean> list =
                        gson.fromJson(gamesString, new TypeToken<List<HomeGameTypeBean>>() {
                        }.getType());
                mTypeAdapter.setNewData(list);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // A failed type request puts the whole page in state 1, whose error view retries
                // through reload.
                multiStateView.setViewState(1);
            }
        });

    }

    private void loadAnchors() {
        // Header state 3 is shown only while the grid holds no anchors, so loading later pages
        // keeps the current items visible.
        if (mAdapter.getData().size() <= 0) {
            headerView.setVisibility(View.VISIBLE);
            headerView.setViewState(3);
        }
        // The page is captured when the request is sent. For example, if page 3 is loading and a
        // pull-to-refresh sets pageIndex back to 1, the page-3 reply finds 3 != 1 and changes
        // nothing.
        final int page = pageIndex;
        LiveApi.getGameAnchors(page, pageSize, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) throws Exception {
                super.onSuccess(response);
                Gson gson = new Gson();
                JSONObject json = new JSONObject(response);
                String tagString = json.optString("anchors");
                List<HomeGameAnchorBean> anchors =
                        gson.fromJson(tagString, new TypeToken<List<HomeGameAnchorBean>>() {
                        }.getType());
                // The requested page decides the handling: page 1 replaces the data and later
                // pages append. A response that no longer matches pageIndex is dropped.
                if (page != pageIndex) {
                    return;
                }
                if (page == 1) {
                    if (anchors != null && anchors.size() > 0) {
                        headerView.setVisibility(View.GONE);
                        // The listener runs on the next layout pass, after setNewData and the
                        // disabling below. It removes itself so the check runs once per first
                        // page.
                        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // Load more only once the first page does not fit on screen
                                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                                        .findLastVisibleItemPosition();
                                // The cast holds because GridLayoutManager extends
                                // LinearLayoutManager. When the last visible position equals the
                                // last adapter position (headers included), every item fits on
                                // screen and load-more stays off.
                                if (lastVisibleItemPosition != mAdapter.getItemCount() - 1) {
                                    mAdapter.setEnableLoadMore(true);
                                }
                            }
                        });
                        mAdapter.setNewData(anchors);
                        // Load-more starts disabled so that a first page that fits on screen does
                        // not ask for page 2; pageIndex then moves on to 2.
                        mAdapter.setEnableLoadMore(false);
                        pageIndex++;
                    } else {
                        // An empty or null first page clears the grid and shows header state 2,
                        // whose button offers to start a live show.
                        headerView.setVisibility(View.VISIBLE);
                        headerView.setViewState(2);
                        mAdapter.setNewData(null);
                    }
                } else {
                    // A non-empty later page is appended and advances pageIndex, while an empty
                    // one marks load-more as ended.
                    if (anchors != null && anchors.size() > 0) {
                        mAdapter.addData(anchors);
                        mAdapter.loadMoreComplete();
                        pageIndex++;
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                if (page != pageIndex) {
                    return;
                }
                // A failed first page shows header state 1, whose retry asks for page 1 again. A
                // failed later page marks load-more as failed and leaves pageIndex unchanged, so
                // the next attempt repeats the same page.
                if (page == 1) {
                    headerView.setViewState(1);
                } else {
                    mAdapter.loadMoreFail();
                }

            }

            @Override
            public void onFinish() {
                // Unlike the other two callbacks, this one has no page check and always ends the
                // pull-to-refresh indicator.
                super.onFinish();
                pullToRefreshRecyclerView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The request uses pageIndex as it stands, which the last non-empty page has already
        // advanced.
        loadAnchors();
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // A pull-to-refresh starts again from page 1 and also fetches the game types again.
        reload();
    }
}
