/*
 * Gives a pager one fragment per tab title, and the number of tabs is the size of the title list.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import anchor.apply.RichRankPagerFragment;
import anchor.apply.RichRankTabFragment;
import anchor.apply.WeekStarPagerFragment;

import java.util.ArrayList;

public class FragmentTabsAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private ArrayList<String> titles;

    public FragmentTabsAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 0 and 2 both build a RichRankTabFragment that is told its position. Position 1
        // builds a RichRankPagerFragment, and any other position, such as 3, gets a
        // WeekStarPagerFragment. Titles must be ordered to match this mapping.
        if (position == 0 || position == 2) {
            fragment = RichRankTabFragment.newInstance(position);
        } else if (position == 1) {
            fragment = new RichRankPagerFragment();
        } else {
            fragment = new WeekStarPagerFragment();
        }
        return fragment;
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
