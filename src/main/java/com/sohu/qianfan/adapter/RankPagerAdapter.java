/*
 * Builds a fresh fragment for whatever position is asked for: 0 is this week, 1 is last week, and
 * any other position is the all-time rank. Both the page count and the titles come from the titles
 * list, so the list's order must match this switch. With more than three titles, every extra page
 * would also be an all-time rank.
 */
package com.sohu.qianfan.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sohu.qianfan.ui.fragment.PirateRedPacketAllRankFragment;
import com.sohu.qianfan.ui.fragment.PirateRedPacketLastWeekRankFragment;
import com.sohu.qianfan.ui.fragment.PirateRedPacketThisWeekRankFragment;

import java.util.List;

/**
 * The pirate red-packet rank pages, in the order of their titles: this week, last week, all time.
 */
public class RankPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<String> titles;

    public RankPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // a new instance is made each time.
        switch (position) {
            case 0:
                return new PirateRedPacketThisWeekRankFragment();
            case 1:
                return new PirateRedPacketLastWeekRankFragment();
            default:
                return new PirateRedPacketAllRankFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
