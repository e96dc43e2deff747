/*
 * Shows a paged list of anchors for the label passed in the launching Intent. Each request fetches
 * ten anchors from QianfanApi into one shared list, and LabelLiveAdapter renders that list.
 * loadAnchors is the single fetch path for the first load, retry, pull-to-refresh, load-more and
 * switching label. page counts the pages already loaded, and loadGeneration lets a refresh ignore
 * replies to requests sent before it. Tapping an anchor opens its live room or its space page, and
 * tapping one of its tags either scrolls back to the top or switches the screen to that tag.
 */
package com.sohu.qianfan.focus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshLoadingMoreRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.bean.LabelAnchorBean;
import com.sohu.qianfan.modules.mylabel.LabelBean;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.view.LoadMoreRecyclerView;
import com.sohu.qianfan.view.LoadingFrameLayout;

import app.live2.RoomLauncher;
import app.net.ResponseCallback;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.List;

public class LabelLiveActivity extends BaseFragmentActivity implements LoadMoreRecyclerView.OnLoadMoreListener,
        BaseRecyclerViewAdapter.ItemClickListener<LabelAnchorBean>, PullToRefreshBase.OnRefreshListener, UserLabelView.OnLabelClickListener {

    public LoadingFrameLayout loadingLayout;
    public PullToRefreshLoadingMoreRecyclerView pullToRefresh;
    public LoadMoreRecyclerView recyclerView;
    public LabelLiveAdapter adapter;
    /**
     * The same list object is handed to the adapter; loadAnchors clears it or appends to it, then
     * calls notifyDataSetChanged.
     */
    public List<LabelAnchorBean> anchors;
    public View emptyView;
    /**
     * The current label. Its id is read when each request is sent and when a live-room click is
     * reported, and onLabelClick may replace it.
     */
    public LabelBean label;

    public static final String LABEL_DATA_KEY = "label_data";
    /**
     * Page size sent with each request; a reply with fewer items than this turns load-more off.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Pages loaded so far, so 0 means the next reply is the first page. Requests ask for page + 1:
     * after two successful loads, page 3 is requested.
     */
    public int page = 0;
    /**
     * Incremented by each refresh. Each request captures the value when it is sent, and its
     * callbacks return early if the value has changed, so a late reply from before a refresh can
     * neither reset nor extend the new list.
     */
    private int loadGeneration = 0;

    public static void startFromActivity(Activity activity, LabelBean data) {
        Intent intent = new Intent(activity, LabelLiveActivity.class);
        intent.putExtra(LABEL_DATA_KEY, data);
        activity.startActivity(intent);
    }

    public static void startFromContext(Context context, LabelBean data) {
        Intent intent = new Intent(context, LabelLiveActivity.class);
        intent.putExtra(LABEL_DATA_KEY, data);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentViewWithTitle because it looks up views in that layout. It wires
     * the refresh, retry, item-click and load-more listeners, then starts the first load.
     */
    public final void initViews2() {
        loadingLayout = findViewById(R.id.loading_layout);
        pullToRefresh = findViewById(R.id.recycler_view);
        pullToRefresh.setOnRefreshListener(this);
        recyclerView = pullToRefresh.getRefreshableView();
        emptyView =findViewById( R.id.empty_view);
        anchors = new ArrayList<>();
        adapter = new LabelLiveAdapter(anchors);
        // The adapter passes this on to every row's UserLabelView, so tag taps arrive in
        // onLabelClick.
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        loadingLayout.showError();
        loadingLayout.setListener(new LoadingFrameLayout.RetryListener() {
            @Override
            public void onRetry() {
                // Retry leaves page unchanged, so it asks again for the page that failed.
                loadAnchors();
            }
        });
        adapter.setItemClickListener(this);
        recyclerView.setLoadable(true);
        recyclerView.setOnLoadMoreListener(this);
        adapter.setEmptyView(emptyView);

        loadAnchors();
    }

    @Override
    public void onLabelClick(LabelBean data) {
        // Tapping the tag already shown only scrolls to the top. Any other tag becomes the current
        // label, renames the screen and reloads from the first page through onRefresh, whose
        // generation bump drops replies still pending for the old label.
        if (data.getId() == label.getId()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 滚动到顶部
            layoutManager.scrollToPosition(0);
        } else {
            label = data;
            setTitle(label.getTagName());
            // 刷新
            onRefresh(pullToRefresh);
        }
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder viewHolder, LabelAnchorBean data, Object[] payloads) {
        switch (v.getId()) {
            case R.id.focus_cover:
                // A cover tap on a live anchor (live == 1) reports the click with the current
                // label id and opens the room; a cover tap on any other anchor opens its space
                // page, as avatar and name taps always do.
                if (data.live == 1) {
                    StatReporter.reportAttach("home|click", label.getId() + "", StatsParams.getInstance());
                    RoomLauncher.launchDefault(data.roomid, this);
                } else {
                    SpaceActivity.startByUid(this, data.uid);
                }
                break;
            case R.id.focus_face:
            case R.id.focus_name:
                SpaceActivity.startByUid(this, data.uid);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a label there is nothing to request, so the screen closes before any view is set
        // up and loadAnchors never runs.
        label = (LabelBean) getIntentExtra(LABEL_DATA_KEY);
        if (label == null) {
            finish();
            return;
        }
        setContentViewWithTitle(R.layout.activity_label_live, label.getTagName());
        initViews2();
    }


    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Resetting page makes the next reply replace the list; load-more is switched back on
        // because the previous list may have run out.
        page = 0;
        loadGeneration++;
        recyclerView.setLoadable(true);
        loadAnchors();
    }


    @Override
    public void onLoadMore() {
        // Load-more does not bump the generation, so its reply is used unless a refresh starts
        // first.
        loadAnchors();
    }

    public final void loadAnchors() {
        final int requestGeneration = loadGeneration;
        QianfanApi.fetchLabelAnchors(label.getId(), PAGE_SIZE, page + 1, new ResponseCallback<LabelAnchorBean.LabelAnchorModel>() {
            @Override
            public void onSuccess(@NonNull LabelAnchorBean.LabelAnchorModel data) throws Exception {
                if (requestGeneration != loadGeneration) {
                    return;
                }
                // A first-page reply ends the pull-to-refresh spinner and drops the old rows
                // before appending the new ones.
                if (page == 0) {
                    pullToRefresh.onRefreshComplete();
                    loadingLayout.showLoading(true);
                    anchors.clear();
                }
                // A null anchor list counts as an empty page: nothing is appended, and load-more
                // is switched off below.
                if (data.anchors != null) {
                    anchors.addAll(data.anchors);
                }
                adapter.notifyDataSetChanged();
                if (page == 0) {
                    // 滚动到顶部
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPosition(0);
                }
                //数据不满一页 置为不可loadmore
                if (data.anchors == null || data.anchors.size() < PAGE_SIZE) {
                    recyclerView.setLoadable(false);
                }
                recyclerView.resetLoading();
                // page advances only on success. For example, a full first page leaves page at 1,
                // so the next load-more asks for page 2.
                page += 1;
            }

            @Override
            public void onErrorOrFail() {
                if (requestGeneration != loadGeneration) {
                    return;
                }
                // Only a failed first page updates the spinner and the loading layout; after a
                // failed later page, resetLoading lets load-more be tried again.
                if (page == 0) {
                    pullToRefresh.onRefreshComplete();
                    loadingLayout.showLoading(false);
                }
                recyclerView.resetLoading();
            }
        });
    }

}
