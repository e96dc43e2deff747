/*
 * Builds a two-column staggered RecyclerView over the anchors list in onCreateView. Once the
 * activity exists, it asks the server for the anchors of the tab named in its arguments, handing
 * this fragment to the request's listener. notifyAnchorsChanged redraws the grid from the same
 * list the adapter holds.
 */
package anchor.apply;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.bean.HomePageAnchorBean;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AnchorListAdapter;
import app.adapter.HomePagerAdapter2;

/**
 * One page of the discover tab's pager: the anchors of its tab ("guess you like" or "hot live")
 * in two columns.
 */
public class HomeAnchorFragment extends Fragment {

    private static final String KEY_TITLE = "title";

    /**
     * This list is package-private and handed to the adapter by reference, so code of this package
     * that changes it must then call notifyAnchorsChanged.
     */
    List<HomePageAnchorBean> anchors = new ArrayList<>();
    private AnchorListAdapter adapter;

    public static HomeAnchorFragment newInstance(String title) {
        HomeAnchorFragment fragment = new HomeAnchorFragment();
        Bundle args = new Bundle();
        // The title is stored in the arguments so it survives the fragment being recreated by the
        // system.
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpacingItemDecoration());
        adapter = new AnchorListAdapter(anchors, inflater.getContext());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String title = getArguments() == null ? null : getArguments().getString(KEY_TITLE);
        // Only the hot-live title picks the hot request; any other title, or missing arguments,
        // loads the guess-you-like anchors.
        if (HomePagerAdapter2.TAB_HOT_LIVE.equals(title)) {
            ApiRequests.getHotAnchors(new LoadMoreAnchorsListener(this));
        } else {
            ApiRequests.getGuessAnchors(new LoadMoreAnchorsCallback(this));
        }
    }

    void notifyAnchorsChanged() {
        // The adapter exists only after onCreateView, so a call made before then does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
