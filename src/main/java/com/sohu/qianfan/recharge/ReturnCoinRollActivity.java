/*
 * Lists the user's return-coin tickets page by page in a pull-to-refresh list and lets the user
 * confirm one. onCreate reads the spacing size, builds the views, builds the adapter (preselecting
 * a ticket id from the intent) and registers with PageLoaderManager. The paging helper then sets
 * mPage and calls loadData, which reports each result back through PageLoaderManager. The submit
 * button posts a kind-1 TypedPayload carrying the chosen ticket, or null for none, on EventBus and
 * closes the screen.
 */
package com.sohu.qianfan.recharge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.ReturnCoinRollAdapter;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.ReturnCoinRollBean;
import com.sohu.qianfan.pageloader.PageLoaderManager;
import com.sohu.qianfan.pageloader_annotations.PageLoad;

import app.bean.TypedPayload;

import app.stat.StatReporter;

import app.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;

import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.List;

import app.net.ResponseCallback;

/**
 * 使用返币券
 */
@PageLoad(
        dataBean = ReturnCoinRollBean.ListBean.class,
        getDataMethod = "loadData",
        pageField = "mPage",
        totalPageField = "mTotalPage"
)
public class ReturnCoinRollActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra holding the preselected ticket id as a long; when it is absent the reader falls
     * back to -1, meaning no preselection.
     */
    public static final String EXTRA_TICKET_ID = "key_ticket_id";
    public PullToRefreshRecyclerView refreshView;
    public RecyclerView recyclerView;
    public MultiStateView stateView;
    public View submitView;
    public View emptyView;//无可用返币券
    /**
     * Pixel value of R.dimen.px_30, set in onCreate before initViews passes it to refreshView and
     * before the item decoration reads it.
     */
    public int offsetDistance; //item 间距
    public ReturnCoinRollAdapter adapter;
    public List<ReturnCoinRollBean.ListBean> rollList = new ArrayList<ReturnCoinRollBean.ListBean>();
    /**
     * 1-based page that the paging helper sets and loadData sends; mTotalPage is overwritten by
     * each successful response.
     */
    public int mPage = 1; //当前页
    public int mTotalPage = 0;   //总页数

    public static void start(Context context, long ticketId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, ReturnCoinRollActivity.class));
        // -1 is the no-ticket sentinel, so the extra is left out and initAdapter skips
        // setSelectedId.
        if (ticketId != -1) {
            intent.putExtra(EXTRA_TICKET_ID, ticketId);
        }
        context.startActivity(intent);
    }

    public static void startWithoutTicket(Context context) {
        start(context, -1L);
    }

    public final void initAdapter() {
        adapter = new ReturnCoinRollAdapter(rollList);
        if (getIntent() != null) {
            long ticketId = getIntent().getLongExtra(EXTRA_TICKET_ID, -1);
            if (ticketId != -1) {
                adapter.setSelectedId(ticketId);
            }
        }
        // Inflated with recyclerView as parent only for layout params; the adapter shows it when
        // the list is empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_return_coin_list_empty, recyclerView, false);
        adapter.setEmptyView(emptyView);
        adapter.setAnchorView(submitView);
        recyclerView.setAdapter(adapter);
        // Called after views and adapter exist, because the paging helper for this class reads
        // adapter, refreshView and stateView and starts the first load when it is built.
        PageLoaderManager.getInstance().register(this);
    }

    public final void initViews() {
        setContentViewWithTitle(R.layout.activity_return_coin_ticket, "使用返币券");
        stateView = findViewById(R.id.state_view);
        refreshView = findViewById(R.id.refresh_view);
        refreshView.setOffsetDistance(offsetDistance);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RollItemDecoration());
        submitView = findViewById(R.id.submit_view);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_view) {
            StatReporter.report(107063, 107, "");
            long selectedId = adapter.getSelectedId();
            TypedPayload payload = new TypedPayload();
            // With a selected id, the loaded ticket with that id is posted. If no loaded ticket
            // matches, nothing is posted but the screen still closes. With no selection (-1), a
            // payload with null content is posted.
            if (selectedId!=-1) {
                for (int i = 0; i < rollList.size(); i++) {
                    if (rollList.get(i).getId() == selectedId) {
                        payload.setKind(1);
                        payload.setPayload(rollList.get(i));
                        EventBus.getDefault().post(payload);
                        break;
                    }
                }
            } else {
                payload.setKind(1);
                payload.setPayload(null);
                EventBus.getDefault().post(payload);
            }

            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initViews, which hands the value to refreshView.
        offsetDistance = getResources().getDimensionPixelSize(R.dimen.px_30);
        initViews();
        initAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the paging registration so no later callback reaches this finished activity.
        PageLoaderManager.getInstance().unregister(this);
    }

    public void loadData() {
        QianfanApi.fetchTicketList(UserPrefs.getUserId(), mPage, new ResponseCallback<ReturnCoinRollBean>() {
            @Override
            public void onSuccess(@NonNull ReturnCoinRollBean result) throws Exception {
                if (result != null) {
                    // An empty first page hides submit. A non-empty page, or an empty later page,
                    // shows it again.
                    if (mPage == 1 && (result.getList() == null || result.getList().isEmpty())) {
                        submitView.setVisibility(View.GONE);
                    } else {
                        if (submitView.getVisibility() == View.GONE || submitView.getVisibility() == View.INVISIBLE) {
                            submitView.setVisibility(View.VISIBLE);
                        }
                    }
                    // The page goes to the paging helper before the enable check below, so an
                    // early return there does not skip the list update.
                    PageLoaderManager.getInstance().callOnDataSuccess(ReturnCoinRollActivity.this, result.getList(), result.getPageTotal());
                    if (result.getList() != null) {
                        for (int i = 0; i < result.getList().size(); i++) {
                            // Submit is enabled as soon as one ticket in this page has status 0;
                            // this method only ever enables it, never disables it.
                            if (result.getList().get(i).getStatus() == 0) {
                                submitView.setEnabled(true);
                                return;
                            }
                        }
                    }
                } else {
                    // A null body is reported as error code -1 with an empty message.
                    PageLoaderManager.getInstance().callOnDataError(ReturnCoinRollActivity.this, -1, "");
                }
            }

            @Override
            public void onError(int errcode, @NonNull String message) throws Exception {
                super.onError(errcode, message);
                PageLoaderManager.getInstance().callOnDataError(ReturnCoinRollActivity.this, errcode, message);
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                PageLoaderManager.getInstance().callOnDataFail(ReturnCoinRollActivity.this, error);
            }
        });
    }


    public class RollItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position after subtracting header and footer counts. With none and 3 tickets, rows
            // 0–2 get a top gap of offsetDistance, and position 3, the row after the last ticket,
            // gets a bottom gap of 5 × offsetDistance.
            int pos = parent.getChildAdapterPosition(view) - adapter.getHeaderLayoutCount() - adapter.getFooterLayoutCount();
            if (rollList.size() > 0 && pos == rollList.size()) {
                outRect.bottom = offsetDistance * 5;
            } else if (pos >= 0 && pos <= rollList.size()) {
                outRect.top = offsetDistance;
            }
        }
    }


}
