/*
 * Feeds a ViewPager with a fixed list of fragments. The page count comes from fragments alone, so
 * titles must hold at least as many entries, or getPageTitle fails for the extra pages.
 */
package com.sohu.qianfan.im2.view.pcmessage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The message tabs: one fragment a page, titled by the title at the same index.
 */
public class MessagePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public MessagePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // FragmentPagerAdapter calls getItem only when a page's fragment is not already held by
        // the manager.
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
