/*
 * Creates a mall page fragment for each tab by matching its title, then gives every created
 * fragment the same args Bundle when one was supplied. Page count and page titles come from the
 * titles list.
 */
package app.ranking;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sohu.qianfan.modules.goodnumber.fragment.MallGoodNumberFragment;
import com.sohu.qianfan.ui.fragment.MallCarFragment;
import com.sohu.qianfan.ui.fragment.MallGuardFragment;
import com.sohu.qianfan.ui.fragment.MallVipFragment;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MallPagerAdapter extends FragmentPagerAdapter {

    public List<String> titles;
    public Bundle args;

    public MallPagerAdapter(FragmentManager fm, List<String> titles, Bundle args) {
        super(fm);
        this.titles = titles;
        this.args = args;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Four titles are matched. Any other title leaves fragment null, and getItem returns that
        // null.
        switch (titles.get(position)) {
            case "黄金VIP":
                fragment = new MallVipFragment();
                break;
            case "守护":
                fragment = new MallGuardFragment();
                break;
            case "靓号":
                fragment = new MallGoodNumberFragment();
                break;
            case "座驾":
                fragment = new MallCarFragment();
                break;

        }
        // The same Bundle instance is set on each fragment, so all pages receive identical
        // arguments.
        if (fragment != null && args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }


    @Override
    public int getCount() {
        return titles.size();
    }


}
