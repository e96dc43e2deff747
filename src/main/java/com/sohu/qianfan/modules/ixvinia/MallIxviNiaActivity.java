/*
 * Loads the gold-coin mall for the current user and shows it through MallGoldAdapter in a
 * pull-to-refresh two-column grid, switching between loading, content and error views. onCreate
 * must call initViews before loadMall, since loadMall's view switching and its callback use the
 * views and adapter set up there. loadMall runs again on pull-to-refresh, whenever the activity's
 * ExchangeViewModel publishes a non-null bill, and from the EventBus subscriber for REFRESH_EVENT.
 * Each successful response replaces the adapter's rows and balance.
 */
package com.sohu.qianfan.modules.ixvinia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.modules.ixvinia.bean.GoldCoinBill;
import com.sohu.qianfan.modules.ixvinia.bean.GoldCoinMall;
import com.sohu.qianfan.ui.activity.BackPackActivity;

import app.ixvinia.ExchangeViewModel;
import androidx.lifecycle.Observer;
import app.net.ResponseCallback;
import app.stat.StatReporter;
import app.util.UserPrefs;
import app.util2.QianfanApi;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MallIxviNiaActivity extends BaseActivity {
    public static final String TAG = "MallIxviNiaActivity";
    public static final String REFRESH_EVENT = "event_refresh";
    public View loadingView;
    public View contentView;
    public View errorView;
    public PullToRefreshRecyclerView listView;
    public MallGoldAdapter adapter;
    /**
     * Passed to the adapter, which casts it to AppCompatActivity whenever it shows a dialog.
     */
    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews because the adapter and the layout manager are built with it.
        context = this;
        setContentViewWithTitle(R.layout.activity_mall_gold_bean, R.string.mall_gold_bean);
        initViews();
        loadMall();
        observeBalance();
    }

    @Override
    public void initRightTitle(TextView titleBar) {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setText(R.string.bag);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatReporter.report(107106, 107, null);
                BackPackActivity.openAtPosition(context, 3);
            }
        });
    }

    public final void initViews() {
        loadingView = findViewById(R.id.layout_mall_gold_loading);
        contentView = findViewById(R.id.layout_mall_gold_content);
        errorView = findViewById(R.id.layout_mall_gold_error);
        listView = findViewById(R.id.ptr_mall_gold_bean);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadMall();
            }
        });
        RecyclerView recyclerView = listView.getRefreshableView();
        // Starts empty with a balance of 0, so until the first response the adapter holds only the
        // banner.
        adapter = new MallGoldAdapter(new ArrayList<>(), 0, context);
        // The two spans match the adapter's span lookup, which returns 2 for full-width rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public final void loadMall() {
        // Every load, a pull-to-refresh included, first hides the content behind the loading view.
        showLoading();
        QianfanApi.fetchGoldCoinMall(UserPrefs.getUserId(), System.currentTimeMillis(),
                new ResponseCallback<GoldCoinMall>() {
                    @Override
                    public void onSuccess(@NonNull GoldCoinMall result) throws Exception {
                        super.onSuccess(result);
                        showContentView();
                        // If getItems returns null, the adapter keeps its old rows but still takes
                        // the new balance.
                        adapter.setCommodities(result.getItems(), result.getUserIxviNia());
                    }

                    @Override
                    public void onError(int resultCode, @NonNull String message) throws Exception {
                        super.onError(resultCode, message);
                        showErrorView();
                    }

                    @Override
                    public void onFail(@NonNull Throwable throwable) {
                        super.onFail(throwable);
                        showErrorView();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // end a running pull-to-refresh
                        if (listView != null && listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                    }
                });
    }

    public final void observeBalance() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so fragments that
        // fetch it through the same activity share the same bills.
        ExchangeViewModel viewModel = ViewModelProviders.of(this)
                .get(ExchangeViewModel.class);
        viewModel.bills.observe(this, new Observer<GoldCoinBill>() {
            @Override
            public void onChanged(@Nullable GoldCoinBill bill) {
                // A null bill does nothing; any non-null one reloads the whole mall so the balance
                // and the list match the server.
                if (bill != null) loadMall();
            }
        });
    }

    /**
     * Each of these three methods leaves exactly one of the loading, content and error views
     * visible.
     */
    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public final void showContentView() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    public final void showErrorView() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public static void start(Context cxt) {
        cxt.startActivity(new Intent(cxt, MallIxviNiaActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Strings other than REFRESH_EVENT are ignored.
        if (event.equals(REFRESH_EVENT))
            loadMall();
    }
}
