/*
 * Hosts a ranking screen with day, week, month and year tab labels above a ViewPager of three
 * PopuStarRankingFragment pages, one per period, all for the ranking kind given in the arguments.
 * Tab clicks set both the highlighted label and the pager page, and swipes call back through
 * PageChangeListener to keep the highlight in step, so selectTab is the one place that tracks the
 * selected label. onCreate must run before onCreateView to read position, because initPager passes
 * it to every child.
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

import app.ranking.FragmentListPagerAdapter;

import com.sohu.qianfan.R;

import java.util.ArrayList;

/**
 * 排行榜界面
 * 天榜  周榜  月榜 年榜
 */
public class PopuStarRankingViewPager extends Fragment implements View.OnClickListener {

    /**
     * Values 1 to 3 are handed to the child pages as their time type.
     */
    public static final int TAB_ONE = 1;
    public static final int TAB_TWO = 2;
    public static final int TAB_THREE = 3;
    public static final int TAB_FOUR = 4;
    public View rootView;
    public TextView selectedTab, dayTab, weekTab, monthTab, yearTab;
    public ViewPager pager;
    /**
     * Ranking kind read from the arguments and passed to each child page as its rankType.
     */
    public int position;

    public static PopuStarRankingViewPager newInstance(int position) {
        PopuStarRankingViewPager fragment = new PopuStarRankingViewPager();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated view returns the same hierarchy, so the pages and tab state are not rebuilt.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragmet_popu_star_rich_ranking, container, false);
        initViews(rootView);
        return rootView;
    }

    public final void initViews(View view) {
        // The pager must exist before the performClick below, because the click handler calls
        // setCurrentItem.
        initPager(view);
        dayTab = view.findViewById(R.id.tv_day_ranking);
        weekTab = view.findViewById(R.id.tv_week_ranking);
        monthTab = view.findViewById(R.id.tv_month_ranking);
        yearTab = view.findViewById(R.id.tv_year_ranking);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        yearTab.setOnClickListener(this);
        // 默认是天榜
        dayTab.performClick();
    }

    public void initPager(View v) {
        pager = v.findViewById(R.id.viewpager_popu_star_rich);
        ArrayList<Fragment> list = new ArrayList<>();
        // Every page shares this fragment's ranking kind and differs only in time type: day 1,
        // week 2, month 3.
        Fragment dayRanking = PopuStarRankingFragment.newInstance(position, TAB_ONE);
        Fragment weekRanking = PopuStarRankingFragment.newInstance(position, TAB_TWO);
        Fragment monthRanking = PopuStarRankingFragment.newInstance(position, TAB_THREE);
        list.add(dayRanking);
        list.add(weekRanking);
        list.add(monthRanking);
        // The child fragment manager makes the pages owned by this fragment rather than by the
        // activity.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager(), list);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.addOnPageChangeListener(new PageChangeListener());
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) { //通过viewpager切换tab
            // Swiping keeps the highlighted label in step with the page; page index 0 to 2 maps to
            // the day, week and month tabs.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_day_ranking:// 天
                selectTab(0);
                // setCurrentItem can trigger onPageSelected, which selects the same index again
                // and leaves the same tab highlighted.
                pager.setCurrentItem(0);
                break;
            case R.id.tv_week_ranking://周
                selectTab(1);
                pager.setCurrentItem(1);
                break;
            case R.id.tv_month_ranking://月
                selectTab(2);
                pager.setCurrentItem(2);
                break;
            case R.id.tv_year_ranking://年
                selectTab(3);
                pager.setCurrentItem(3);
                break;
        }
    }

    /**
     * The previous label is cleared first, so at most one label is selected at a time. Indexes 0
     * to 3 map to day, week, month and year; any other index leaves no label selected.
     */
    public final void selectTab(final int index) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        switch (index) {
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
            default:
                selectedTab = null;
        }
        if (selectedTab != null) {
            selectedTab.setSelected(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance, which sets "position".
        position = getArguments().getInt("position");
    }
}
