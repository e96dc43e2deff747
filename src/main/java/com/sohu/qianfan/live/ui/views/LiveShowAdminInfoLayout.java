/*
 * Shows a room's admin list in a frame that switches between content, error, loading and empty
 * views. Every fetch goes through requestAdminList, which sends the room id and current page to
 * ApiRequests.getRoomAdmins with a callback holding this layout and two flags. updateList,
 * showError and showEmpty take the same pair of flags: the first marks a pull-to-refresh and the
 * second a next-page load. pageNum and isLoading are shared state: loadNextPage advances the page
 * and blocks repeat calls until a result or failure clears the flag.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.live.ui.dialog.AudienceDialog;
import com.sohu.qianfan.utils.ApiRequests;
import app.log.qf.Logger;

import app.live.controller.EventCenter;
import app.live.controller.LiveDataManager;
import live.room.ui.AudienceInfoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Acts as its own click, row-click and refresh listener, while a scroll listener built around this
 * layout is attached for paging.
 */
public class LiveShowAdminInfoLayout extends FrameLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView refreshListView;
    private View contentView;
    private View errorView;
    private View loadingView;
    private View nothingView;
    private List<RoomGuardsBean> guards;
    private AudienceInfoAdapter adapter;
    private AudienceDialog parentDialog;
    private int adminNum;
    private Context context;

    public LiveShowAdminInfoLayout(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The first fetch starts during construction with both flags false, so its outcome is
        // meant to set the full-screen view state rather than the refresh header.
        requestAdminList(false, false);
    }

    public LiveShowAdminInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowAdminInfoLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.content_show_audience);
        errorView = findViewById(R.id.error_show_audience);
        loadingView = findViewById(R.id.loading_show_audience);
        nothingView = findViewById(R.id.nothing_show_audience);
        refreshListView = (PullToRefreshListView) findViewById(R.id.plv_show_audience_list);
        refreshListView.setOnRefreshListener(this);
        errorView.setOnClickListener(this);
        nothingView.setOnClickListener(this);
        // The adapter holds this same list object, so later updates change it in place and notify
        // the adapter instead of replacing it.
        guards = new ArrayList<>();
        adapter = new AudienceInfoAdapter(context, guards);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setOnScrollListener(new AdminScrollListener(this));
    }

    int lastVisibleItem;
    private int pageNum = 1;
    private int pageSize = 20;
    private boolean isLoading = false;
    boolean isScrolledToBottom = false;
    /**
     * Repeat calls are dropped while a page is in flight, so pageNum rises by one per request. For
     * example, from page 1 a call sets pageNum to 2 and requests page 2 with withAutoRefreshed set
     * to true.
     */
    final void loadNextPage() {
        if (isLoading) {
            Logger.debug("TAG", "ignore manually update!");
            return;
        }
        isLoading = true;
        pageNum++;
        requestAdminList(false, true);
    }
    public int getAdminNum() {
        return adminNum;
    }

    /**
     * The count is always stored, but it reaches the dialog's tab counter only once
     * setParentDialog has supplied a dialog.
     */
    public void setAdminNum(int adminNum) {
        this.adminNum = adminNum;
        if (parentDialog != null) {
            parentDialog.updateTabCount(2, adminNum);
        }
    }

    public void setParentDialog(AudienceDialog parentDialog) {
        this.parentDialog = parentDialog;
    }

    /**
     * @param showLoading       下拉刷新时为 true
     * @param withAutoRefreshed 加载下一页时为 true
     */
    public void requestAdminList(boolean showLoading, boolean withAutoRefreshed) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("roomId", getLiveDataManager().getRoomId());
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(pageSize));
        // Nothing is handled here; the callback gets both flags and decides which outcome method
        // applies.
        ApiRequests.getRoomAdmins(map, new AdminInfoCallback(this, showLoading, withAutoRefreshed));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parentDialog != null) {
            parentDialog.dismiss();
        }
        // Row positions run one past the guards indexes, so position 1 maps to guards.get(0).
        RoomGuardsBean bean = guards.get(position - 1);
        EventCenter.getInstance().dispatchGlobal("show_operate_panel", bean);
    }

    private LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    @Override
    public void onRefresh(PullToRefreshBase base) {

        // Refresh restarts at page 1 with the refresh flag, so the result replaces the rows and
        // ends the refresh header instead of switching views.
        pageNum = 1;
        requestAdminList(true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_show_audience:
            case R.id.nothing_show_audience:
                // A retry from the error or empty view shows the loading view first, then fetches
                // with both flags false so that the outcome sets the full-screen state again;
                // pageNum is left unchanged.
                showLoading();
                requestAdminList(false, false);
                break;
        }

    }

    final void updateList(List<RoomGuardsBean> list, boolean loading, boolean loadMore) {
        // Next-page rows are appended to the current ones, and isLoading is released so that
        // paging can continue. The view visibility is not changed.
        if(loadMore) {
            guards.addAll(list);
            adapter.notifyDataSetChanged();
            isLoading = false;
        } else {
            guards.clear();
            guards.addAll(list);
            adapter.notifyDataSetChanged();

            // A replacement that came from pull-to-refresh only ends the refresh animation;
            // otherwise the content view becomes the only one of the four that is visible.
            if (loading) {
                refreshListView.onRefreshComplete();
            } else {
                contentView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                nothingView.setVisibility(View.GONE);
            }
        }

    }

    final void showError(boolean loading, boolean loadMore) {
        // A failed next page keeps the rows already shown, steps pageNum back so the same page is
        // asked for again, and releases isLoading.
        if(loadMore) {
            pageNum--;
            isLoading = false;
        } else if (loading) {
            refreshListView.onRefreshComplete();
        } else {
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            nothingView.setVisibility(View.GONE);
        }

    }

    private void showLoading() {
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        nothingView.setVisibility(View.GONE);
    }

    final void showEmpty(boolean loading, boolean loadMore) {
        // An empty next page only releases isLoading, leaving both the rows and pageNum unchanged.
        if(loadMore) {
            isLoading = false;
        } else if (loading) {
            refreshListView.onRefreshComplete();
        } else {
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            nothingView.setVisibility(View.VISIBLE);
        }

    }

}
