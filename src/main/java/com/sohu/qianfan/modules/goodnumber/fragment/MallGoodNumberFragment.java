/*
 * Shows the good-number shop as a two-column grid with a search header, loading one page at a time
 * through the page-load framework named by the class annotation. loadData is the fetch method that
 * framework calls: it requests page mPage and passes each result or failure to PageLoaderManager,
 * which forwards it to the page-load helper. That helper owns page numbering and list updates, and
 * it reads this fragment's public adapter, views, dataList and mPage as shared state. An EventBus
 * event of kind 3 scrolls the list to the top and starts a refresh.
 */
package com.sohu.qianfan.modules.goodnumber.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.modules.goodnumber.activity.SearchGoodNumberActivity;
import com.sohu.qianfan.modules.goodnumber.adapter.GoodNumberListAdapter;
import com.sohu.qianfan.modules.goodnumber.bean.GoodNumberListBean;
import com.sohu.qianfan.modules.goodnumber.view.MallGoodNumberHeaderView;
import com.sohu.qianfan.pageloader.PageLoaderManager;
import com.sohu.qianfan.pageloader_annotations.PageLoad;

import org.greenrobot.eventbus.EventBus;

import com.sohu.qianfan.utils.ApiClient;

import java.util.ArrayList;
import java.util.List;

import app.stat.StatReporter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.net.ResponseCallback;

import app.decoration.HeaderSpacingDecoration;
import app.bean.TypedPayload;
/**
 * 靓号商店
 */
@PageLoad(dataBean = GoodNumberListBean.class, getDataMethod = "loadData", pageField = "mPage")
public class MallGoodNumberFragment extends BaseFragment {
    public PullToRefreshRecyclerView refreshView;
    public MultiStateView stateView;
    public RecyclerView recyclerView;
    public MallGoodNumberHeaderView headerView;
    public GoodNumberListAdapter adapter;
    /**
     * Backing list given to the adapter. The helper clears and refills it in place on first load
     * and refresh, so it must stay the same instance.
     */
    public List<GoodNumberListBean> dataList = new ArrayList<>();
    /**
     * Page to fetch next, starting at 1. It is named in the PageLoad annotation and is set by the
     * helper before each loadData call, not here.
     */
    public int mPage = 1;
    /**
     * 从其他页面跳过来的时候对应的goodsId
     */
    public long goodsId;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall_good_number, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解注册
        EventBus.getDefault().unregister(this);
        // Pairs with the register at the end of initData, so page-load callbacks stop once the
        // view is gone.
        PageLoaderManager.getInstance().unregister(this);
    }

    @Override
    public void initView(View rootView) {
        // Unregistered in onDestroyView, so events are only received while the view exists.
        EventBus.getDefault().register(this);
        stateView = rootView.findViewById(R.id.state_view);
        refreshView = rootView.findViewById(R.id.refresh_view);
        // The pull-to-refresh wrapper supplies the inner RecyclerView, and the helper later binds
        // the adapter to this same view.
        recyclerView =  refreshView.getRefreshableView();

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    @Override
    public void initData() {
        // Missing arguments give an empty user id and nickname and a goodsId of 0, and 0 means no
        // item dialog is opened after loading.
        Bundle bundle = getArguments();
        String userId = bundle == null ? "" : bundle.getString("USERID");
        String nickName = bundle == null ? "" : bundle.getString("NICKNAME");
        goodsId = bundle == null ? 0 : bundle.getLong("KEY_GOODS");
        adapter = new GoodNumberListAdapter(dataList, userId, nickName);
        adapter.setHeaderAndEmpty(true);
        headerView = (MallGoodNumberHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.layout_mall_good_number_header, recyclerView, false);
        headerView.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.report(107078, 107, "");
                // Passes this fragment's own arguments on to the search screen, so it gets the
                // same user id and nickname keys.
                SearchGoodNumberActivity.start(getContext(), bundle);
            }
        });
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HeaderSpacingDecoration(getContext(),adapter));
        // Registered last, once the adapter, header and views exist, because the page-load helper
        // reads them when it is built and then issues the first load.
        PageLoaderManager.getInstance().register(this);
    }

    /**
     * Called after mPage has been set. Page 1, which means a first load or a refresh, also reloads
     * the header banners.
     */
    public void loadData() {
        if (mPage == 1 && headerView != null) {
            headerView.requestBanners();
        }
        ApiClient.fetchGoodNumberList(mPage, new ResponseCallback<List<GoodNumberListBean>>() {
            @Override
            public void onSuccess(@NonNull List<GoodNumberListBean> mallGoodNumberBeans) throws Exception {
                if (mallGoodNumberBeans != null) {
                    // -1 is passed as the total page count. The helper detects the end of the list
                    // from an empty page instead.
                    PageLoaderManager.getInstance().callOnDataSuccess(MallGoodNumberFragment.this, mallGoodNumberBeans, -1);
                    // A goodsId from the launching screen opens that item's dialog once, after the
                    // first successful load. Clearing both the field and the argument key stops
                    // later loads, and a fragment rebuilt from the same arguments, from opening it
                    // again.
                    if (goodsId > 0) {
                        adapter.showDialogByType(getContext(), goodsId);
                        goodsId = 0;
                        Bundle bundle = getArguments();
                        if (bundle != null) {
                            bundle.remove("KEY_GOODS");
                        }
                    }

                } else {
                    // A null list is reported as an error with code -1 and an empty message, so
                    // the helper rolls back as for a failed request.
                    PageLoaderManager.getInstance().callOnDataError(MallGoodNumberFragment.this, -1, "");
                }
            }

            @Override
            public void onError(int error, @NonNull String errorInfo) throws Exception {
                super.onError(error, errorInfo);
                // Server errors and transport failures (onFail below) are both forwarded, so the
                // helper can undo the page or state change of the pending request.
                PageLoaderManager.getInstance().callOnDataError(MallGoodNumberFragment.this, error, errorInfo);
            }

            @Override
            public void onFail(@NonNull Throwable error) {
                super.onFail(error);
                PageLoaderManager.getInstance().callOnDataFail(MallGoodNumberFragment.this, error);
            }
        });
    }



    public final void scrollToTopAndRefresh() {
        // Skipped while a refresh is already running, so repeated events don't queue extra
        // page-one loads.
        if (refreshView != null && !refreshView.isRefreshing()) {
            recyclerView.scrollToPosition(0);
            // Starts pull-to-refresh, whose listener, set by the helper, loads page one.
            refreshView.setRefreshing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TypedPayload payload) {
        switch (payload.getKind()) {
            // 滚动到顶部并下拉刷新
            case 3:
                scrollToTopAndRefresh();
                break;
        }
    }
}
