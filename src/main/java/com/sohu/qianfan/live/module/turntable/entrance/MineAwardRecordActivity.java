/*
 * Shows the user's prize records page by page and lets the user claim a prize or view the address
 * of each record. The PageLoad annotation ties loadData, mPage and mTotalPage to
 * PageLoaderManager, which is registered in onCreate and unregistered in onDestroy. loadData hands
 * each page's list and page total to the manager, or reports the error. The filter toggle switches
 * filterType and refreshes, a claim opens ConfirmReceiverInfoDialog on the same UserLucky object
 * so the adapter only has to redraw that row, and the state view marks loading, empty and error.
 */
package com.sohu.qianfan.live.module.turntable.entrance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.live.module.turntable.adapter.AwardsRecordAdapter;
import com.sohu.qianfan.live.module.turntable.bean.UserGiftList;
import com.sohu.qianfan.live.module.turntable.bean.UserLucky;
import com.sohu.qianfan.pageloader.PageLoaderManager;
import com.sohu.qianfan.pageloader_annotations.PageLoad;

import app.net.ResponseCallback;
import app.stat.StatReporter;
import app.turntable.api.TurntableApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中奖信息页
 */
@PageLoad(
        dataBean = UserLucky.class,
        getDataMethod = "loadData",
        pageField = "mPage",
        totalPageField = "mTotalPage"
)
public class MineAwardRecordActivity extends BaseActivity implements View.OnClickListener {

    public AwardsRecordAdapter adapter;
    public MultiStateView stateView;
    public PullToRefreshRecyclerView refreshView;
    public RecyclerView recyclerView;
    public TextView filterTypeView;
    /**
     * Either 0 or 1, toggled by the filter view and sent with every list request.
     */
    public int filterType = 0;
    /**
     * Named in the PageLoad annotation, so the page loader reads it by name; loadData sends it
     * with the request.
     */
    public int mPage = 1;
    public int mTotalPage = 0;

    public List<UserLucky> awardList = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineAwardRecordActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.layout_awards_record, R.string.dial_awards_record_bar);
        stateView = (MultiStateView) findViewById(R.id.msv_root);
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_refreshview);
        recyclerView = refreshView.getRefreshableView();
        adapter = new AwardsRecordAdapter(awardList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                UserLucky lucky = (UserLucky) adapter.getItem(position);
                // Returns early when the position has no item.
                if (lucky == null) {
                    return;
                }
                switch (view.getId()) {
                    case (R.id.tv_gift_get):
                        showConfirmDialog(position, lucky);
                        break;
                    case R.id.tv_gift_mail_addr:
                        // The address dialog opens only for records that carry an address, which a
                        // type 1 claim sets.
                        if (lucky.userAddr != null) {
                            new AddressInfoDialog(activity).showAddress(lucky.userAddr);
                        }
                        break;
                }
            }
        });
        filterTypeView = (TextView) findViewById(R.id.tv_award_filter_type);
        filterTypeView.setOnClickListener(this);
        PageLoaderManager.getInstance().register(this);
    }

    public void loadData() {
        // The loading state is shown only when nothing is listed yet, so loading later pages keeps
        // the current rows visible.
        if (adapter.getData().size() <= 0) {
            stateView.setViewState(3);
        }
        TurntableApi.getMyLuckyList(filterType, mPage, new ResponseCallback<UserGiftList>() {
            @Override
            public void onSuccess(@NonNull UserGiftList awardRecord) throws Exception {
                if (awardRecord != null) {
                    //第一页的数据为空
                    if (mPage == 1 && awardRecord.list.isEmpty()) {
                        stateView.setViewState(2);
                        refreshView.onRefreshComplete();
                    } else {
                        PageLoaderManager.getInstance().callOnDataSuccess(MineAwardRecordActivity.this, awardRecord.list, awardRecord.pageTotal);
                    }
                } else {
                    // A null body is reported as error -1 with an empty message.
                    PageLoaderManager.getInstance().callOnDataError(MineAwardRecordActivity.this, -1, "");
                }
            }

            @Override
            public void onError(int errorCode, @NonNull String errorMsg) throws Exception {
                PageLoaderManager.getInstance().callOnDataError(MineAwardRecordActivity.this, errorCode, errorMsg);
                showLoadError();
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                PageLoaderManager.getInstance().callOnDataFail(MineAwardRecordActivity.this, error);
                showLoadError();
            }
        });
    }

    /**
     * A refresh that fails (the filter's among them) leaves no loading state behind: the error
     * state shows, whose retry loads the list again.
     */
    private void showLoadError() {
        if (stateView.getViewState() == 3) {
            stateView.setViewState(1);
        }
    }

    public final void showConfirmDialog(final int position, UserLucky lucky) {
        // Only status 0 records can be claimed; records with any other status ignore the tap.
        if (lucky.status != 0) {
            return;
        }
        ConfirmReceiverInfoDialog dialog = new ConfirmReceiverInfoDialog(activity, lucky);
        dialog.setListener(new ConfirmReceiverInfoDialog.AwardExchangeListener() {
            @Override
            public void onExchanged(UserLucky lucky) {
                // The dialog changed this same object's status, so redrawing the row is enough;
                // the position is captured when the dialog opens.
                adapter.notifyItemChanged(position);
            }
        });
        dialog.show();
        StatReporter.report(111115, 111, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_award_filter_type) {
            // Taps are ignored while a load is in progress, so the filter cannot change in the
            // middle of a request.
            if (stateView.getViewState() == 3) {
                return;
            }
            // Toggles between the two values: 0 becomes 1, and 1 becomes (1+1)%2 = 0.
            filterType = (filterType + 1) % 2;
            filterTypeView.setText(filterType == 0 ? R.string.dial_awards_entity_only : R.string.dial_awards_gift_all);
            //发起请求
            stateView.setViewState(3);
            refreshView.setRefreshing(false);

            StatReporter.report(filterType == 0 ? 111117 : 111116, 111, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        PageLoaderManager.getInstance().unregister(this);
    }
}
