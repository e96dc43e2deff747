/*
 * Screen listing all tags in a pull-to-refresh list. loadTags fetches the tags, copies a non-empty
 * result into the list the adapter was built on and notifies the adapter; a failure keeps whatever
 * was shown before. A row click opens a tag's live page, a live room or a user's space, depending
 * on what was tapped and on the anchor's live flag. The loading frame's retry and the pull gesture
 * both rerun loadTags.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.AllTagsAdapter;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.bean.AllTagsAnchorBean;
import com.sohu.qianfan.bean.AllTagsBean;
import com.sohu.qianfan.focus.LabelLiveActivity;
import com.sohu.qianfan.modules.mylabel.LabelBean;
import com.sohu.qianfan.space.ui.SpaceActivity;
import com.sohu.qianfan.view.LoadingFrameLayout;

import app.live2.RoomLauncher;
import app.net.ResponseCallback;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.List;

public class AllTagsActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener {

    public LoadingFrameLayout loadingLayout;
    public PullToRefreshRecyclerView refreshLayout;
    public RecyclerView recyclerView;
    public AllTagsAdapter tagAdapter;
    public List<AllTagsBean> tags;
    public static final int INVALID_ID = -100;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, AllTagsActivity.class));
    }

    public static void startWithContext(Context context) {
        context.startActivity(new Intent(context, AllTagsActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_allshowtags, R.string.alltags);
        // loadTags reads tags and loadingLayout, which findView and initViews assign, so both must
        // have run before this call.
        loadTags();
    }


    @Override
    public void onDestroy() {
        if (tagAdapter != null) {
            // The null check covers a destroy that happens before initViews has created the
            // adapter.
            tagAdapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void findView(View contentView) {
        loadingLayout = (LoadingFrameLayout) findViewById(R.id.lfl_alltags);
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.ptr_alltags);
        // This is the list inside the pull-to-refresh wrapper; initViews sets its layout manager
        // and adapter.
        recyclerView = refreshLayout.getRefreshableView();
        loadingLayout.setListener(new LoadingFrameLayout.RetryListener() {
            @Override
            public void onRetry() {
                loadTags();
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initViews() {
        // loadTags refills this list in place, so it must stay the same instance that is passed to
        // the adapter.
        tags = new ArrayList<>();
        tagAdapter = new AllTagsAdapter(mActivity, tags);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(tagAdapter);
        tagAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the row's all-tag child opens the tag page; clicks on other children are
                // ignored here.
                if (view.getId() == R.id.ll_item_alltags_all) {
                    AllTagsBean tagBean = (AllTagsBean) adapter.getItem(position);
                    LabelBean labelBean = new LabelBean(tagBean.getId(), tagBean.getTagName(),
                            3, 3);
                    LabelLiveActivity.startFromActivity(mActivity, labelBean);
                    StatReporter.reportStat("allLabel|allbroadcast", StatsParams.getInstance());

                }
            }
        });
        tagAdapter.setOnAnchorClickListener(new AllTagsAdapter.OnAnchorClickListener() {
            @Override
            public void onAnchorClick(int position, int subPosition, AllTagsBean bean, AllTagsAnchorBean anchorBean) {
                // A live flag of 1 opens the anchor's room; any other value opens their space page
                // and reports a playback click.
                if (anchorBean.getLive() == 1) {//直播
                    RoomLauncher.launchDefault(anchorBean.getRoomid(), mActivity);
                    StatsParams statsParams = StatsParams.getInstance();
                    if (anchorBean.getGameId() != 0) {
                        statsParams.withParam("gameId", anchorBean.getGameId() + "");
                    }
                    StatReporter.reportAttach("allLabel|click", "1005", statsParams);
                } else {//回放
                    SpaceActivity.startByUid(mActivity, anchorBean.getUid());//空间
                    StatReporter.reportStat("allLabel|playback", StatsParams.getInstance());

                }

            }
        });
    }


    public final void loadTags() {
        // Calls showError before the request only when nothing has loaded yet; a refresh while
        // tags are on screen leaves the frame unchanged.
        if (tags.size() <= 0) loadingLayout.showError();
        QianfanApi.fetchHomeShowTags(new ResponseCallback<List<AllTagsBean>>() {

            @Override
            public void onSuccess(@NonNull List<AllTagsBean> bean) throws Exception {
                super.onSuccess(bean);
                // A null or empty response goes to onErrorOrFail, so the current tags stay.
                if (bean != null && bean.size() > 0) {
                    tags.clear();
                    tags.addAll(bean);
                    tagAdapter.notifyDataSetChanged();
                    // The frame's state is set by showLoading(true) when data arrives, or by
                    // showLoading(false) on a failure with no tags; onRefreshComplete stops any
                    // pull indicator.
                    loadingLayout.showLoading(true);
                    refreshLayout.onRefreshComplete();
                } else {
                    onErrorOrFail();
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // When tags are already displayed, a failure changes only the refresh indicator
                // and leaves the old list visible.
                if (tags.size() <= 0) {
                    loadingLayout.showLoading(false);
                }
                refreshLayout.onRefreshComplete();
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase view) {
        loadTags();
    }
}
