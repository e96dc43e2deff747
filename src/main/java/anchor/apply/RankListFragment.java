/*
 * Shows one ranking list, chosen by the position and timeType arguments. A request callback
 * (RankStarCallback or RankPopularityCallback) caches the returned list in rankCache under
 * timeType, fills the adapter and shows the list, or shows the error view on failure. The root
 * view is kept across view recreation, so loading runs only on the first view creation or when the
 * error view is tapped; a cached list is shown without a new request.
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
import android.widget.ListView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RankAnchorBean;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.LivePreloader;

import java.util.ArrayList;
import java.util.List;

import app.adapter.RankAnchorAdapter;

public class RankListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;

    private View loadingView;
    private View errorView;

    private int position;
    private int timeType;

    RankAnchorAdapter adapter;

    SparseArray<List<RankAnchorBean>> rankCache;

    /**
     * Arguments are read back in onCreate, so instances must be built here for those fields to be
     * set.
     */
    public static RankListFragment newInstance(int position, int timeType) {
        RankListFragment fragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("timeType", timeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public RankListFragment() {
        // The cache lives as long as the fragment object, not its view, and is keyed by time type.
        rankCache = new SparseArray<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments() is used without a check, so the arguments set by newInstance are
        // required.
        position = bundle.getInt("position");
        timeType = bundle.getInt("timeType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the kept view skips bindViews and loadData, so the list shown before is kept
        // as it was.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.item_ranking, container, false);
        bindViews(rootView);
        loadData();
        return rootView;
    }

    private void bindViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.lv_ranking);
        loadingView = rootView.findViewById(R.id.loading_rank_list);
        errorView = rootView.findViewById(R.id.error_rank_list);
        adapter = new RankAnchorAdapter(getContext(), new ArrayList<RankAnchorBean>());
        listView.setAdapter(adapter);
        errorView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void loadData() {
        // Position 0 loads the star ranking and 2 the popularity ranking; any other position
        // starts no load.
        if (position == 0) {
            loadStarRank(timeType);
        } else if (position == 2) {
            loadPopularityRank(timeType);
        }
    }

    /**
     * Package-private so the callbacks can switch the view.
     */
    final void showError() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    final void showList() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void loadStarRank(int timeType) {
        // A cache hit shows the list at once; a miss shows the loading view and requests the data.
        if (rankCache.get(timeType) != null) {
            adapter.setAnchors(rankCache.get(timeType));
            adapter.notifyDataSetChanged();
            showList();
        } else {
            showLoading();
            ApiRequests.getRankStar(timeType, new RankStarCallback(this, timeType));
        }
    }

    private void loadPopularityRank(int timeType) {
        // The star and popularity loaders share one cache keyed only by time type; a fragment
        // instance uses only one of them, since position is fixed.
        if (rankCache.get(timeType) != null) {
            adapter.setAnchors(rankCache.get(timeType));
            adapter.notifyDataSetChanged();
            showList();
        } else {
            showLoading();
            ApiRequests.getRankPopularity(timeType, new RankPopularityCallback(this, timeType));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_rank_list:
                // Tapping the error view retries through the same cache check.
                loadData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the tapped row in the cached list for the current time type, the same list the
        // callbacks gave the adapter.
        RankAnchorBean bean = rankCache.get(timeType).get(position);
        LivePreloader.preLoad(bean.getRoomId(), bean.getNickname(), getContext());
    }
}
