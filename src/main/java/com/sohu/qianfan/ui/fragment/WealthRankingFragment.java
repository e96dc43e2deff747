/*
 * Shows the wealth ranking for one time type in a ListView and switches between loading, error and
 * list views. The time type comes from the arguments set by newInstance. onCreate reads it before
 * onCreateView first calls loadRank. loadRank serves the list from rankCache when it was fetched
 * before; otherwise it asks QianfanApi and caches the result by type. Tapping the error view
 * retries.
 */
package com.sohu.qianfan.ui.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RankWealthBean;
import com.sohu.qianfan.bean.RankWealthMessageBean;

import app.util2.QianfanApi;

import java.util.ArrayList;
import java.util.List;

import app.ranking.WealthRankingAdapter;

import app.net.ResponseCallback;

/**
 * 财富排行榜fragment
 */
public class WealthRankingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public WealthRankingAdapter rankAdapter; // Adapter
    public ListView listView;
    public View loadingView;
    public View errorView;
    public View rootView;

    /**
     * Read from the arguments in onCreate; it is the key for both the request and rankCache.
     */
    public int timeType;

    /**
     * Ranking lists keyed by time type; a cached entry lets later loads skip the network.
     */
    public SparseArray<List<RankWealthBean>> rankCache = new SparseArray<>();

    /**
     * 获取对应 timeType 的RankingFragment
     *
     * @param timeType 时间类型
     * @return RankingFragment
     */
    public static WealthRankingFragment newInstance(int timeType) {
        WealthRankingFragment fragment = new WealthRankingFragment();
        Bundle args = new Bundle();
        // Kept in the arguments rather than only a field, so the value is restored when the
        // framework recreates the fragment.
        args.putInt("timeType", timeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built earlier, so a repeated onCreateView neither rebuilds the adapter
        // nor reloads the ranking.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.item_ranking, container, false);
        // initViews must run before loadRank, which uses the adapter and the three state views.
        initViews(rootView);
        loadRank(timeType);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_rank_list:
                // Retry reuses the fragment's own time type.
                loadRank(timeType);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public final void loadRank(final int type) {
        // A null entry means this type has not loaded yet; a failed request stores nothing, so a
        // retry goes to the network again.
        if (rankCache.get(type) != null) {
            rankAdapter.setBeans(rankCache.get(type));
            rankAdapter.notifyDataSetChanged();
            showList();
        } else {
            showLoading();
            QianfanApi.fetchRankWealth(type, new ResponseCallback<RankWealthMessageBean>() {
                @Override
                public void onSuccess(@NonNull RankWealthMessageBean response) {
                    // The list is cached before it is shown, so later calls with this type,
                    // including retries, use it without a request.
                    rankCache.put(type, response.getList());
                    rankAdapter.setBeans(rankCache.get(type));
                    rankAdapter.notifyDataSetChanged();
                    showList();
                }

                @Override
                public void onErrorOrFail() {
                    super.onErrorOrFail();
                    showError();
                }
            });
        }
    }

    public final void initViews(View root) {
        listView = (ListView) root.findViewById(R.id.lv_ranking);
        loadingView = root.findViewById(R.id.loading_rank_list);
        errorView = root.findViewById(R.id.error_rank_list);
        rankAdapter = new WealthRankingAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(rankAdapter);
        errorView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    public final void showList() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public final void showError() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeType = getArguments().getInt("timeType");
    }

    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }
}
