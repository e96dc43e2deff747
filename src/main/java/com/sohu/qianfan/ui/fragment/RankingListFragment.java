/*
 * Hosts the ranking screen: four titled pages in a ViewPager under a PagerSlidingTabStrip, opened
 * at the index passed in the arguments. The root view is kept in a field and reused, so the tabs
 * are set up only on the first onCreateView.
 */
package com.sohu.qianfan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.view.PagerSlidingTabStrip;

import java.util.ArrayList;

import app.ranking.RankingPagerAdapter;

/**
 * 排行榜主页面
 */
public class RankingListFragment extends Fragment {

    /**
     * Cached root; a later onCreateView returns it without inflating again or rebuilding the tabs.
     */
    public View rootView;

    /**
     * Page shown first; 0 when the arguments lack the key, since Bundle.getInt defaults to 0.
     */
    public int initViewIndex;

    public static final String INIT_VIEW_INDEX_KEY = "KEY_INIT_VIEW_INDEX";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_ranking_list, container, false);
        setupTabs();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            initViewIndex = arguments.getInt(INIT_VIEW_INDEX_KEY);
        }
    }

    public final void setupTabs() {
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pst_ranking_live_tab);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_ranking_list);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.rank_star));
        titles.add(getString(R.string.rank_wealth));
        titles.add(getString(R.string.rank_popu));
        titles.add(getString(R.string.rank_week_star));
        // Title order sets page order, so an index in the arguments counts along this list.
        RankingPagerAdapter adapter = new RankingPagerAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        // The strip is bound after the pager has its adapter, so it can read the titled pages.
        tabStrip.setViewPager(viewPager);
        // ViewPager clamps an index outside 0 to 3 to the nearest page.
        viewPager.setCurrentItem(initViewIndex);
    }

}
