/*
 * Reuses the wealth-ranking pager's tabs and page-change handling, and fills the pager with three
 * week-star ranking pages in the order day, week, month.
 */
package com.sohu.qianfan.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.R;

import java.util.ArrayList;

import app.ranking.FragmentListPagerAdapter;

/**
 * 周星排行榜的日、周、月切换页面：与财富榜同一套标签与翻页，页面换成周星榜
 */
public class WeekStarRankingViewPager extends WealthRankingViewPager {

    @Override
    public void initPager(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.viewpager_popu_star_rich);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(WeekStarRankingFragment.newInstance(TIME_TYPE_DAY));
        fragments.add(WeekStarRankingFragment.newInstance(TIME_TYPE_WEEK));
        fragments.add(WeekStarRankingFragment.newInstance(TIME_TYPE_MONTH));
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), fragments));
        // Opens on the day page, index 0.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }
}
