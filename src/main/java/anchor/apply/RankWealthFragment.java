/*
 * Shows one wealth-ranking list for a single period passed in as an argument. The view is inflated
 * once, and later onCreateView calls return the same root, so data is requested only on that first
 * inflation. loadData serves a cached list when there is one; otherwise it shows the loading state
 * and starts a request, and RankWealthCallback then fills the cache and switches to either the
 * content or the error view. Tapping the error view runs the same load again.
 */
package anchor.apply;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RankWealthBean;
import com.sohu.qianfan.utils.ApiRequests;

import app.adapter.RankWealthAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 富豪榜
 */
public class RankWealthFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ListView listView;
    private View loadingView;
    private View errorView;

    RankWealthAdapter adapter;

    private int timeType;

    /**
     * Lists keyed by time type; RankWealthCallback fills it and loadData checks it before any
     * request.
     */
    SparseArray<List<RankWealthBean>> cache = new SparseArray<>();

    /**
     * The period travels in the arguments bundle, and onCreate reads it back into timeType.
     */
    public static RankWealthFragment newInstance(int timeType) {
        RankWealthFragment f = new RankWealthFragment();
        Bundle args = new Bundle();
        args.putInt("timeType", timeType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment was created through newInstance or given
        // arguments some other way.
        timeType = getArguments().getInt("timeType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // A repeat onCreateView on the same instance returns the built view, keeping the loaded
        // list and skipping another request.
        if (rootView != null) {
            view = rootView;
        } else {
            rootView = inflater.inflate(R.layout.item_ranking, container, false);
            initViews(rootView);
            // Must follow initViews, because loadData uses the adapter and the state views that
            // initViews looks up.
            loadData(timeType);
            view = rootView;
        }
        return view;
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_ranking);
        loadingView = view.findViewById(R.id.loading_rank_list);
        errorView = view.findViewById(R.id.error_rank_list);

        adapter = new RankWealthAdapter(getContext(), new ArrayList<RankWealthBean>());
        listView.setAdapter(adapter);
        errorView.setOnClickListener(this);
    }

    void showError() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    final void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void loadData(int timeType) {
        if (cache.get(timeType) != null) {
            adapter.setBeans(cache.get(timeType));
            adapter.notifyDataSetChanged();
            showContent();
        } else {
            showLoading();
            ApiRequests.getRankWealth(timeType, new RankWealthCallback(this, timeType));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_rank_list:
                // Retries with the same period as the first load.
                loadData(timeType);
        }
    }

}
