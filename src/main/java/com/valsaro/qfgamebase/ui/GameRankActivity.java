/*
 * Shows a ranking screen with two pages in a ViewPager driven by a tab indicator. onCreate reads
 * the type extra first, then builds the fragments that need it, then the views that need the
 * adapter, so that order must be kept. Both pages are GameRankFragment instances created up front
 * with first arguments 1 and 2 and the same type.
 */
package com.valsaro.qfgamebase.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valsaro.qfsdkbase.view.indicator.TabPageIndicator;

import gamebase.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 游戏排行榜界面
 */
public class GameRankActivity extends FragmentActivity {

    private List<GameRankFragment> fragments;
    private RankPagerAdapter adapter;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;

    private int rankType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rank);

        readRankType();
        setupFragments();
        setupViews();
    }

    private void setupFragments() {
        // The page titles come from the rank_tab array, and their count sets how many pages the
        // adapter reports.
        String[] tab = getResources().getStringArray(R.array.rank_tab);

        fragments = new ArrayList<GameRankFragment>();
        fragments.add(GameRankFragment.newInstance(1, rankType));
        fragments.add(GameRankFragment.newInstance(2, rankType));

        // If rank_tab holds more than two entries, getItem for the third page would index past the
        // two fragments and throw.
        adapter = new RankPagerAdapter(getSupportFragmentManager(), Arrays.asList(tab));
    }

    private void setupViews() {
        tabIndicator = (TabPageIndicator) findViewById(R.id.id_rank_tabindicator);
        tabIndicator.setIsShowBottomLine(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);

        TextView title = (TextView) findViewById(R.id.tv_rank_title);
        // Any type other than 0 or 1 keeps the title the layout already has.
        if (rankType == 0) {
            title.setText("水果派对排行榜");
        } else if (rankType == 1) {
            title.setText("排行榜");
        }

        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void readRankType() {
        Intent intent = getIntent();
        // A missing type extra gives 0.
        rankType = intent.getIntExtra("type", 0);
    }

    class RankPagerAdapter extends FragmentStatePagerAdapter {

        private List<String> titles;

        public RankPagerAdapter(FragmentManager fm, List<String> tab) {
            super(fm);
            this.titles = tab;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager rebuild every page whenever notifyDataSetChanged
            // is called.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
