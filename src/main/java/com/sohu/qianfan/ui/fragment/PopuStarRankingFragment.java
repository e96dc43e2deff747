/*
 * Shows one anchor ranking list for a fixed ranking kind and time period read from its arguments.
 * onCreate reads both values, onCreateView inflates once, wires the list, loading and error views,
 * and calls loadData, which picks the star or the popularity request by rankType. Fetched lists
 * are cached by time type in rankCache, so a later loadData shows the stored list without a
 * request; only a failed or null result leads to another fetch. The three show methods set which
 * of the loading, error and list views is visible.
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

import app.live2.RoomLauncher;
import app.net.ResponseCallback;
import app.ranking.RankAnchorAdapter;
import app.util2.QianfanApi;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RankAnchorBean;
import com.sohu.qianfan.bean.RankRankPopularityMessageBean;
import com.sohu.qianfan.bean.RankStarMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星榜 人气榜
 */
public class PopuStarRankingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public View rootView;
    public ListView listView;
    public View loadingView, errorView;
    public RankAnchorAdapter rankAdapter;
    /**
     * 0 loads the star ranking and 2 the popularity ranking; any other value loads nothing.
     */
    public int rankType;
    /**
     * Sent as the request's period argument and used as the rankCache key.
     */
    public int timeType;
    /**
     * Lists already fetched, keyed by time type; an entry holds whatever list the response
     * carried.
     */
    public SparseArray<List<RankAnchorBean>> rankCache = new SparseArray<>();

    public static PopuStarRankingFragment newInstance(int rankType, int timeType) {
        PopuStarRankingFragment fragment = new PopuStarRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", rankType);
        bundle.putInt("timeType", timeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated view returns the same hierarchy without inflating or loading again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.item_ranking, container, false);
        initViews(rootView);
        loadData();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_rank_list:
                // Tapping the error view retries; since failures are not cached, this sends a new
                // request.
                loadData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the tapped row in the list cached for this fragment's time type, which is the
        // list given to the adapter.
        String roomId = rankCache.get(timeType).get(position).getRoomId();
        RoomLauncher.launchDefault(roomId, getActivity());
    }

    public final void loadData() {
        if (rankType == 0) {
            loadStarRank(timeType);
        } else if (rankType == 2) {
            loadPopularityRank(timeType);
        }
    }

    /**
     * 加载人气榜
     */
    public final void loadPopularityRank(final int rankType) {
        // A cached list is shown at once, with no loading view and no request.
        if (rankCache.get(rankType) != null) {
            rankAdapter.setAnchors(rankCache.get(rankType));
            rankAdapter.notifyDataSetChanged();
            showList();
            return;
        }
        showLoading();
        QianfanApi.fetchRankPopularity(rankType, new ResponseCallback<RankRankPopularityMessageBean>() {
            @Override
            public void onSuccess(@NonNull RankRankPopularityMessageBean result) {
                RankRankPopularityMessageBean bean = result;
                // A null list is stored as null, so the cache check above misses and the next
                // loadData fetches again.
                rankCache.put(rankType, bean.getList());
                rankAdapter.setAnchors(rankCache.get(rankType));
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

    /**
     * 加载明星榜
     */
    public final void loadStarRank(final int rankType) {
        if (rankCache.get(rankType) != null) {
            rankAdapter.setAnchors(rankCache.get(rankType));
            rankAdapter.notifyDataSetChanged();
            showList();
            return;
        }
        showLoading();
        QianfanApi.fetchRankStar(rankType, new ResponseCallback<RankStarMessageBean>() {
            @Override
            public void onSuccess(@NonNull RankStarMessageBean result) {
                RankStarMessageBean bean = result;
                rankCache.put(rankType, bean.getList());
                rankAdapter.setAnchors(rankCache.get(rankType));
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

    public final void initViews(View rootView) {
        listView = rootView.findViewById(R.id.lv_ranking);
        loadingView = rootView.findViewById(R.id.loading_rank_list);
        errorView = rootView.findViewById(R.id.error_rank_list);
        // Starts with an empty list; the loaders supply the anchors later.
        rankAdapter = new RankAnchorAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(rankAdapter);
        errorView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance, which sets both "position" and "timeType".
        rankType = getArguments().getInt("position");
        timeType = getArguments().getInt("timeType");
    }

    public final void showList() {
        // Each show method makes exactly one of the loading, error and list views visible and
        // hides the other two.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public final void showError() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }
}
