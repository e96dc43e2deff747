/*
 * Hosts the wealth ranking pages in a ViewPager under a row of tab labels and keeps the selected
 * tab and the visible page in step. A tab click sets both the highlight and the page, and swipes
 * reach selectTab through PageChangeListener. The root view is kept in a field, so a second
 * onCreateView returns it without rebuilding the pager. Each page is a WealthRankingFragment
 * created for one time type.
 */
package com.sohu.qianfan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;

import java.util.ArrayList;

import app.ranking.FragmentListPagerAdapter;

/**
 * 财富排行榜的日、周、月、年切换页面
 */
public class WealthRankingViewPager extends Fragment implements View.OnClickListener {

    /**
     * Time types passed to WealthRankingFragment.newInstance; they start at 1, while tab and page
     * indexes start at 0.
     */
    public static final int TIME_TYPE_DAY = 1;
    public static final int TIME_TYPE_WEEK = 2;
    public static final int TIME_TYPE_MONTH = 3;
    public static final int TIME_TYPE_YEAR = 4;

    public ViewPager viewPager;
    public View rootView;
    public TextView dayTab;
    public TextView weekTab;
    public TextView monthTab;
    public TextView yearTab;

    /**
     * The tab currently highlighted, or null before the first selection or after an index outside
     * 0 to 3.
     */
    public TextView selectedTab;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragmet_popu_star_rich_ranking, container, false);
        initViews(rootView);
        return rootView;
    }

    public final void initViews(View root) {
        // The pager is built first because the performClick at the end runs onClick, which moves
        // viewPager.
        initPager(root);
        dayTab = (TextView) root.findViewById(R.id.tv_day_ranking);
        weekTab = (TextView) root.findViewById(R.id.tv_week_ranking);
        monthTab = (TextView) root.findViewById(R.id.tv_month_ranking);
        yearTab = (TextView) root.findViewById(R.id.tv_year_ranking);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        yearTab.setOnClickListener(this);
        // performClick runs onClick at once for the day tab, so tab 0 is highlighted and page 0
        // shown from the start.
        dayTab.performClick();
    }

    public void initPager(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.viewpager_popu_star_rich);
        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment day = WealthRankingFragment.newInstance(TIME_TYPE_DAY);
        Fragment week = WealthRankingFragment.newInstance(TIME_TYPE_WEEK);
        Fragment month = WealthRankingFragment.newInstance(TIME_TYPE_MONTH);
        fragments.add(day);
        fragments.add(week);
        fragments.add(month);
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Page positions follow the list order: 0 is day, 1 is week, 2 is month.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    public final void selectTab(int tab) {
        // Clears the old highlight first so that only one tab stays selected.
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        switch (tab) {
            case 0:
                selectedTab = dayTab;
                break;
            case 1:
                selectedTab = weekTab;
                break;
            case 2:
                selectedTab = monthTab;
                break;
            case 3:
                selectedTab = yearTab;
                break;
            // Any other index leaves no tab highlighted.
            default:
                selectedTab = null;
                break;
        }
        if (selectedTab != null) selectedTab.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Each tab highlights itself and asks the pager for the position equal to its tab index.
        switch (v.getId()) {
            case R.id.tv_day_ranking:
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_week_ranking:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_month_ranking:
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_year_ranking:
                selectTab(3);
                viewPager.setCurrentItem(3);
                break;
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the highlight in step with swipes; when a click changes the page this runs too
            // and only sets the same highlight again.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
