/*
 * Supplies a two-tab pager whose pages are HomeAnchorFragment instances, each created with its
 * tab's title. The page count, the fragments and the titles all come from the single tabTitles
 * list, so position 0 is always the guess-you-like tab and position 1 the hot-live tab.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import anchor.apply.HomeAnchorFragment;

import java.util.Arrays;
import java.util.List;

public class HomePagerAdapter2 extends androidx.fragment.app.FragmentPagerAdapter {

    public static final String TAB_GUESS_LIKE = "猜你喜欢";
    public static final String TAB_HOT_LIVE = "热门直播";

    private List<String> tabTitles = Arrays.asList(TAB_GUESS_LIKE, TAB_HOT_LIVE);

    public HomePagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return HomeAnchorFragment.newInstance(tabTitles.get(position));
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
