/*
 * Shows a room's online audience in a pull-to-refresh list, with content, error, loading and empty
 * panels that the show* methods switch between. loadAudiences fetches one page for the current
 * room. Its callback then shows the rows, the empty panel or the error panel. isRefresh decides
 * whether a result only ends the pull gesture or also switches panels. Tapping the error or empty
 * panel retries behind the loading panel, and tapping a row closes the parent dialog before
 * opening the user dialog. A second path, loadNextPage with updateList and the two-argument
 * showError and showEmpty, appends further pages and allows one request at a time through
 * isLoadingMore.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import app.util.UserPrefs;
import com.sohu.qianfan.bean.RoomAudiencesMessageBean;
import com.sohu.qianfan.bean.RoomGuardsBean;
import app.live2.RoomInfoManager;
import live.room.ui.AudienceInfoAdapter;
import com.sohu.qianfan.live.ui.dialog.AudienceDialog;
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2;
import app.net.ResponseCallback;
import app.util2.QianfanApi;
import com.sohu.qianfan.utils.ApiRequests;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;

import app.log.qf.Logger;

/**
 * 观众信息(在线观众)
 */
@NBSInstrumented
public class LiveShowAudienceInfoLayout extends FrameLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Four sibling panels whose visibility the show* methods switch; the error and empty panels
     * also act as retry buttons through onClick.
     */
    private View contentView, errorView, loadingView, emptyView;
    private PullToRefreshListView listView;
    /**
     * The single list instance the adapter is bound to; it is only cleared and refilled in place,
     * never replaced, so notifyDataSetChanged keeps showing it.
     */
    private List<RoomGuardsBean> audiences;
    private AudienceInfoAdapter adapter;

    /**
     * pageNum is only read, so every loadAudiences call asks for page 3 with 20 rows; 3 *
     * pageSize, which is 60, is also the row count at which pulling from the end is enabled.
     */
    private int pageNum = 3, pageSize = 20;

    private Context context;
    private AudienceDialog parentDialog;

    public LiveShowAudienceInfoLayout(Context context) {
        this(context, null);
    }

    public LiveShowAudienceInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowAudienceInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.content_show_audience);
        errorView = findViewById(R.id.error_show_audience);
        loadingView = findViewById(R.id.loading_show_audience);
        emptyView = findViewById(R.id.nothing_show_audience);
        listView = (PullToRefreshListView) findViewById(R.id.plv_show_audience_list);
        listView.setOnRefreshListener(this);
        audiences = new ArrayList<>();
        adapter = new AudienceInfoAdapter(context, audiences);
        listView.setAdapter(adapter);

        errorView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // A release-to-refresh state reached by pulling from the end shows the 60-viewer limit
        // toast; pulls from the start show nothing here.
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH &&
                        direction == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // 滚动到底部
                    ToastUtil.show("只能看到60名观众信息哟！");
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        if (parentDialog != null)
            parentDialog.dismiss();

        // The click position counts the pull-to-refresh header row, so the first audience, index
        // 0, arrives as position 1.
        RoomGuardsBean audience = audiences.get(position - 1);
        LiveShowOperateUserDialog2.newInstance(getContext(), audience, null);
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * listView is null until onFinishInflate has run, and in that case the call does nothing.
     */
    public void setRefreshing(boolean doNotRefresh) {
        if (listView != null)
            listView.setRefreshing(doNotRefresh);
    }

    public void setParentDialog(AudienceDialog dialog) {
        this.parentDialog = dialog;
    }

    /**
     * 获取观众人数 (the audiences shown now)
     */
    public int getAudienceNum() {
        return audiences.size();
    }

    /**
     * 加载在线观众
     */
    public void loadAudiences(final boolean isRefresh) {
        // TreeMap keeps the request parameters in key order: pageNum, pageSize, roomId.
        TreeMap<String, String> params = new TreeMap<>();
        // The page is always fetched for the room currently held by RoomInfoManager.
        params.put("roomId", RoomInfoManager.getInstance().getRoomId2());
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        QianfanApi.fetchAudiencesV2(params, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object t) throws Exception {
                RoomAudiencesMessageBean messageBean = (RoomAudiencesMessageBean) t;
                handleAudiences(messageBean);
            }

            public void handleAudiences(@NonNull RoomAudiencesMessageBean messageBean) {
                // Data is ok
                List<RoomGuardsBean> newAudiences = messageBean.getAudiences();
                // A null or empty page shows the empty panel on a first load; on a refresh it only
                // ends the pull and leaves the previous rows on screen.
                if (newAudiences == null || newAudiences.size() <= 0) {
                    showEmpty(isRefresh);
                    Logger.log("TAG", "data is empty!!");
                    return;
                }
                int size = newAudiences.size();
                // A page of 60 or more rows switches the list to pull from both ends, and nothing
                // here switches it back.
                if (size >= 3 * pageSize) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                if (UserPrefs.isLoggedIn()) {
                    // 将自己的信息添加到列表(如果列表中没有此人，那么替换一条记录)
                    RoomGuardsBean myselfInfo = new RoomGuardsBean(UserPrefs.getUserId(),
                            String.valueOf(UserPrefs.getLevel()), UserPrefs.getNickname(), UserPrefs.getAvatar());
                    // This relies on RoomGuardsBean equality; if the logged-in user is missing,
                    // the last entry is overwritten, so a page of 20 without them keeps 19 server
                    // rows with the user at index 19.
                    if (!newAudiences.contains(myselfInfo)) {
                        newAudiences.set(newAudiences.size() - 1, myselfInfo);
                    }
                }
                showAudiences(newAudiences, isRefresh);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // Data is error
                Logger.log("TAG", "response is error!!");
                showError(isRefresh);
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadAudiences(true);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        final int id = v.getId();
        // Only the error and empty panels lead here; the retry loads with isRefresh false so that
        // the result switches panels instead of only ending a pull.
        if (id == R.id.error_show_audience || id == R.id.nothing_show_audience) {
            showLoading();
            loadAudiences(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Older paged form (AudienceScrollListener, AudienceInfoCallback), as LiveShowAdminInfoLayout:
     * the count the server reports, the scroll state and the next page.
     */
    int audienceNum;
    boolean hasMore;
    int pendingCount;
    /**
     * Field initializers run in order, so this starts at pageNum, which is 3, and the first
     * loadNextPage asks for page 4.
     */
    private int nextPageNum = pageNum;
    private boolean isLoadingMore = false;

    /**
     * The stored count is pushed to tab 1 of the parent dialog, if one is set.
     */
    public void setAudienceNum(int audienceNum) {
        this.audienceNum = audienceNum;
        if (parentDialog != null) {
            parentDialog.updateTabCount(1, audienceNum);
        }
    }

    final void loadNextPage() {
        // One page request at a time; the loadMore branch of updateList, showError or showEmpty
        // releases it.
        if (isLoadingMore) {
            Logger.log("TAG", "ignore manually update!");
            return;
        }
        // The flag is set before the page number is incremented, so a second call made while a
        // request is in flight returns early and leaves nextPageNum unchanged.
        isLoadingMore = true;
        nextPageNum++;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", RoomInfoManager.getInstance().getRoomId2());
        params.put("pageNum", String.valueOf(nextPageNum));
        params.put("pageSize", String.valueOf(pageSize));
        ApiRequests.getAudiences(params, new AudienceInfoCallback(this, false, true));
    }

    final void updateList(List<RoomGuardsBean> list, boolean loading, boolean loadMore) {
        // A further page is appended to the current rows with no dedup and no panel change, and
        // then the next page request is allowed again.
        if (loadMore) {
            audiences.addAll(list);
            adapter.notifyDataSetChanged();
            isLoadingMore = false;
        } else {
            showAudiences(list, loading);
        }
    }

    final void showError(boolean loading, boolean loadMore) {
        // A failed further page, like an empty one in showEmpty below, only releases isLoadingMore
        // and keeps the rows already shown.
        if (loadMore) {
            isLoadingMore = false;
        } else {
            showError(loading);
        }
    }

    final void showEmpty(boolean loading, boolean loadMore) {
        if (loadMore) {
            isLoadingMore = false;
        } else {
            showEmpty(loading);
        }
    }

    /**
     * 显示观众
     *
     * @param audiences 观众信息
     */
    private void showAudiences(List<RoomGuardsBean> audiences, boolean isRefresh) {
        // The parameter shadows the field, so this.audiences is the adapter's list; LinkedHashSet
        // drops duplicates by RoomGuardsBean equality and keeps first-seen order.
        this.audiences.clear();
        this.audiences.addAll(new LinkedHashSet<>(audiences));
        adapter.notifyDataSetChanged();
        if (isRefresh) listView.onRefreshComplete();

        // Panels switch only while the content panel is hidden, so a refresh over a list already
        // shown changes only the rows.
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载出错
     */
    private void showError(boolean isRefresh) {
        // A failed refresh only stops the pull animation and keeps the current rows; a failed
        // first load shows the tappable error panel.
        if (isRefresh) {
            listView.onRefreshComplete();
        } else {
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载
     */
    private void showLoading() {
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 没有观众
     */
    private void showEmpty(boolean isRefresh) {
        if (isRefresh) {
            listView.onRefreshComplete();
        } else {
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
