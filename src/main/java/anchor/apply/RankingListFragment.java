/*
 * Top-level ranking screen that pairs a sliding tab strip with a ViewPager of ranking tabs. The
 * layout is inflated and wired once, and later onCreateView calls return the same root view. Tab
 * titles come from string resources and are passed to FragmentTabsAdapter, which supplies the
 * pages.
 */
package anchor.apply;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

import app.adapter.FragmentTabsAdapter;

import java.util.ArrayList;

// 排行榜
public class RankingListFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Reusing rootView skips a second inflation and a second adapter setup on the same
        // instance.
        if (rootView != null) {
            view = rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_ranking_list, container, false);
            initViews();
            view = rootView;
        }
        return view;
    }

    // 初始化
    private void initViews() {
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pst_ranking_live_tab);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_ranking_list);
        // Four titles are added in a fixed order; the adapter gets only this list, so titles are
        // matched to pages by position.
        ArrayList<String> titles = new ArrayList<>();

        titles.add(getString(R.string.rank_star));
        titles.add(getString(R.string.rank_wealth));
        titles.add(getString(R.string.rank_popu));
        titles.add(getString(R.string.rank_week_star));

        FragmentTabsAdapter fragmentTabsAdapter = new FragmentTabsAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(fragmentTabsAdapter);
        // The strip is bound only after the pager has its adapter.
        pagerSlidingTabStrip.setViewPager(viewPager);
    }
}
