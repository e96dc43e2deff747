/*
 * Shows the week-star ranking for one time type as two non-scrolling lists, anchors and fans, each
 * with a title, plus loading and error views. As in the wealth ranking, the time type comes from
 * the arguments read in onCreate. loadRank either reuses the response cached for that type or
 * fetches it through QianfanApi. showRank builds fresh adapters for both lists from the response
 * and passes its UI style to each. Tapping an anchor row opens that anchor's room when the row has
 * a room id.
 */
package com.sohu.qianfan.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RankWeekStarBean;
import com.sohu.qianfan.bean.RankWeekStarMessageBean;
import com.sohu.qianfan.view.NoScrollListView;

import app.util2.QianfanApi;

import java.util.List;

import app.ranking.WeekStarGiftAdapter;
import app.ranking.FansWeekStarAdapter;

import app.net.ResponseCallback;

import app.live2.RoomLauncher;

/**
 * 周星排行榜
 */
public class WeekStarRankingFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public WeekStarGiftAdapter anchorAdapter; // 主播榜
    public FansWeekStarAdapter fansAdapter; // 粉丝榜
    public NoScrollListView anchorList;
    public NoScrollListView fansList;
    public View loadingView;
    public View errorView;
    public View anchorTitle;
    public View fansTitle;
    public View rootView;
    /**
     * Read from the arguments in onCreate; it keys both the request and rankCache.
     */
    public int timeType;

    /**
     * Whole responses keyed by time type, so both lists and the UI style are reused without
     * another request.
     */
    public SparseArray<RankWeekStarMessageBean> rankCache = new SparseArray<>();


    public static WeekStarRankingFragment newInstance(int timeType) {
        WeekStarRankingFragment fragment = new WeekStarRankingFragment();
        Bundle args = new Bundle();
        // Stored in the arguments so the value is restored when the framework recreates the
        // fragment.
        args.putInt("timeType", timeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the stored root skips initViews and loadRank when the view is requested again.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.item_week_star_ranking, container, false);
        initViews(rootView);
        loadRank(timeType);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_rank_list:
                loadRank(timeType);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row from the cached response for timeType. The anchor list was filled from
        // that same response, so positions line up.
        RankWeekStarBean bean = rankCache.get(timeType).getAnchorRank().get(position);
        // Rows with an empty room id do nothing when tapped.
        if (!TextUtils.isEmpty(bean.getRoomid())) {
            RoomLauncher.launchDefault(bean.getRoomid(), getActivity());
        }
    }

    public final void loadRank(final int type) {

        // With no entry for this type yet, the data is fetched; a failed request caches nothing,
        // so a retry fetches again.
        if (rankCache.get(type) != null) {
            showRank(rankCache.get(type));
        } else {
            showLoading();
            QianfanApi.fetchRankWeekStar(type, new ResponseCallback<RankWeekStarMessageBean>() {
                @Override
                public void onSuccess(@NonNull RankWeekStarMessageBean response) {
                    // Cached before it is shown, so later loads of this type, including retries,
                    // skip the request.
                    rankCache.put(type, response);
                    showRank(rankCache.get(type));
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
        anchorList = (NoScrollListView) root.findViewById(R.id.lv_week_star_anchorList);
        fansList = (NoScrollListView) root.findViewById(R.id.lv_week_star_fansList);
        loadingView = root.findViewById(R.id.loading_rank_list);
        errorView = root.findViewById(R.id.error_rank_list);
        anchorTitle = root.findViewById(R.id.tv_week_star_anchorList);
        fansTitle = root.findViewById(R.id.tv_week_star_fansList);
        errorView.setOnClickListener(this);
        // Only anchor rows are clickable; the fans list gets no item listener.
        anchorList.setOnItemClickListener(this);
    }

    public final void showRank(RankWeekStarMessageBean MessageBean) {
        List<RankWeekStarBean> anchorRabk = MessageBean.getAnchorRank();
        List<RankWeekStarBean> fansRank = MessageBean.getFansRank();
        // New adapters are created on each call, so the lists always show the response passed in,
        // with its UI style.
        anchorAdapter = new WeekStarGiftAdapter(getActivity(), anchorRabk, MessageBean.getUiStyle());
        fansAdapter = new FansWeekStarAdapter(getActivity(), fansRank, MessageBean.getUiStyle());
        fansList.setAdapter(fansAdapter);
        anchorList.setAdapter(anchorAdapter);
        showContent();
    }

    public final void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        fansList.setVisibility(View.VISIBLE);
        anchorList.setVisibility(View.VISIBLE);
        anchorTitle.setVisibility(View.VISIBLE);
        fansTitle.setVisibility(View.VISIBLE);
    }

    public final void showError() {
        loadingView.setVisibility(View.GONE);
        fansList.setVisibility(View.GONE);
        anchorList.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeType = getArguments().getInt("timeType");
    }

    /**
     * The titles are hidden while loading, and showContent makes them visible again.
     */
    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        fansList.setVisibility(View.GONE);
        anchorList.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        anchorTitle.setVisibility(View.GONE);
        fansTitle.setVisibility(View.GONE);
    }
}
