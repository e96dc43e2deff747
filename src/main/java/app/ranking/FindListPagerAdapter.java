/*
 * Serves a pager with two fixed tabs. Each page is a FindListFragment created from its tab's
 * title, and that same string is shown as the page title. The title list is built once in the
 * constructor and has a fixed size.
 */
package app.ranking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sohu.qianfan.ui.fragment.FindListFragment;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Arrays;
import java.util.List;

public class FindListPagerAdapter extends FragmentPagerAdapter {

    public static final String TAB_FIRST = "猜你喜欢";
    public static final String TAB_SECOND = "热门直播";
    public List<String> tabTitles;

    public FindListPagerAdapter(FragmentManager fm) {
        super(fm);
        tabTitles = Arrays.asList(TAB_FIRST, TAB_SECOND);
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }


    @Override
    public Fragment getItem(int position) {
        // The tab title is the only argument, so the fragment tells the two tabs apart by that
        // string.
        return FindListFragment.newInstance(tabTitles.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
