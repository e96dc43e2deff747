/*
 * Serves fragments from a map keyed by page position. getCount is the map's size and getItem looks
 * the position up, so for every page to get a fragment the keys must run from 0 to size minus one.
 */
package com.sohu.qianfan.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Map;

/**
 * Pages of a pirate ship's tabs: the fragment at each position, for the ship of userId.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final Map<Integer, Fragment> fragments;
    private String userId;
    private boolean myShip;

    public FragmentTabAdapter(Context context, FragmentManager fm, Map<Integer, Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMyShip(boolean myShip) {
        this.myShip = myShip;
    }

    @Override
    public Fragment getItem(int position) {
        // A position with no key in the map yields null.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
