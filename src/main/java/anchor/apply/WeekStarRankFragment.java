/*
 * Shows the anchor and fan week-star rankings for one week, chosen by the timeType argument. On
 * first inflation it either reuses a cached response or requests one. WeekStarRankCallback stores
 * the response in the cache and calls showData, which builds new adapters for both lists and
 * reveals them. Tapping an anchor row preloads that anchor's live room using the cached response.
 * The view is inflated once and returned again on later onCreateView calls.
 */
package anchor.apply;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RankWeekStarBean;
import com.sohu.qianfan.bean.RankWeekStarMessageBean;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.LivePreloader;
import com.sohu.qianfan.view.NoScrollListView;

import app.adapter.FansWeekStarAdapter;
import app.adapter.RankWeekStarAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本周明星 排行榜
 */
public class WeekStarRankFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    private NoScrollListView anchorListView;
    private NoScrollListView fansListView;
    private View loadingView;
    private View errorView;
    private View anchorTitleView;
    private View fansTitleView;

    private RankWeekStarAdapter anchorAdapter;
    private FansWeekStarAdapter fansAdapter;

    private int timeType;

    /**
     * Whole responses keyed by week code; onItemClick reads the anchor list from here, so it must
     * match what the anchor list shows.
     */
    SparseArray<RankWeekStarMessageBean> cache = new SparseArray<>();

    // timeType 为上下周标识 0 为本周 1 为上周
    public static WeekStarRankFragment newInstance(int timeType) {
        // The week code goes into the arguments bundle and onCreate reads it back.
        WeekStarRankFragment f = new WeekStarRankFragment();
        Bundle args = new Bundle();
        args.putInt("timeType", timeType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment was given arguments, for example through
        // newInstance.
        timeType = getArguments().getInt("timeType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // On a repeat call the built view is returned with its lists, and no second request is
        // made.
        if (rootView != null) {
            view = rootView;
        } else {
            rootView = inflater.inflate(R.layout.item_week_star_ranking, container, false);
            initViews(rootView);
            // Must follow initViews, because loadData uses the state views that initViews looks
            // up.
            loadData(timeType);
            view = rootView;
        }
        return view;
    }

    private void initViews(View view) {
        anchorListView = (NoScrollListView) view.findViewById(R.id.lv_week_star_anchorList);
        fansListView = (NoScrollListView) view.findViewById(R.id.lv_week_star_fansList);
        loadingView = view.findViewById(R.id.loading_rank_list);
        errorView = view.findViewById(R.id.error_rank_list);
        anchorTitleView = view.findViewById(R.id.tv_week_star_anchorList);
        fansTitleView = view.findViewById(R.id.tv_week_star_fansList);

        // These empty adapters only cover the time before data arrives; showData replaces both.
        anchorAdapter = new RankWeekStarAdapter(getContext(), new ArrayList<RankWeekStarBean>());
        fansAdapter = new FansWeekStarAdapter(getContext(), new ArrayList<RankWeekStarBean>());

        fansListView.setAdapter(fansAdapter);
        anchorListView.setAdapter(anchorAdapter);
        errorView.setOnClickListener(this);
        anchorListView.setOnItemClickListener(this);
    }

    /**
     * The title views keep their current visibility; on the request path showLoading has already
     * hidden them.
     */
    void showError() {
        loadingView.setVisibility(View.GONE);
        fansListView.setVisibility(View.GONE);
        anchorListView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        fansListView.setVisibility(View.GONE);
        anchorListView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        anchorTitleView.setVisibility(View.GONE);
        fansTitleView.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        fansListView.setVisibility(View.VISIBLE);
        anchorListView.setVisibility(View.VISIBLE);
        anchorTitleView.setVisibility(View.VISIBLE);
        fansTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * bean must not be null; its two lists are passed directly to new adapters, which replace the
     * ones set in initViews.
     */
    void showData(RankWeekStarMessageBean bean) {
        List<RankWeekStarBean> anchorRank = bean.getAnchorRank();
        List<RankWeekStarBean> fansRank = bean.getFansRank();

        anchorAdapter = new RankWeekStarAdapter(getContext(), anchorRank);
        fansAdapter = new FansWeekStarAdapter(getContext(), fansRank);

        fansListView.setAdapter(fansAdapter);
        anchorListView.setAdapter(anchorAdapter);

        // The lists and their titles become visible only after both adapters are in place.
        showContent();
    }

    /**
     * The parameter shadows the timeType field; every caller passes the field, so they hold the
     * same value.
     */
    private void loadData(int timeType) {
        if (cache.get(timeType) != null) {
            showData(cache.get(timeType));
        } else {
            showLoading();
            ApiRequests.getWeekStarRank(timeType, new WeekStarRankCallback(this, timeType));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_rank_list:
                // Retries with the same week code; the cache is still empty after a failure, so
                // this issues a new request.
                loadData(timeType);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row position indexes the cached anchor list because showData bound that same list;
        // rows exist only after showData, and by then the callback has filled the cache.
        RankWeekStarBean bean = cache.get(timeType).getAnchorRank().get(position);
        LivePreloader.preLoad(bean.getRoomid(), bean.getNickname(), getContext());
    }
}
