/*
 * Serves a list of fragments to a pager, one page per entry in list order; the list passed to the
 * constructor is kept as is, so later changes to it change what getCount and getItem return.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class VipPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments;

    public VipPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
