/*
 * Creates the ranking tab fragments by position, with one page per title and page titles read from
 * the same list. Positions 0 and 2 both use PopuStarRankingViewPager, with the position passed to
 * newInstance. Position 1 uses WealthRankingViewPager, and every other position uses
 * WeekStarRankingViewPager.
 */
package app.ranking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sohu.qianfan.ui.fragment.PopuStarRankingViewPager;
import com.sohu.qianfan.ui.fragment.WealthRankingViewPager;
import com.sohu.qianfan.ui.fragment.WeekStarRankingViewPager;
import app.pager.BaseFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * @Description : 排行榜对应分类的fragment
 */

public class RankingPagerAdapter extends BaseFragmentPagerAdapter {
    public ArrayList<String> titles;

    public RankingPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // For example, position 3 or any higher position falls through to the week star fragment
        // at the end.
        if (position == 0|| position==2) {
           return PopuStarRankingViewPager.newInstance(position);
        } else if (position == 1) {
            return new WealthRankingViewPager();
        }
        return new WeekStarRankingViewPager();
    }

    @Override
    public int getCount() {
        // The page count is the title count, so titles must be non-null and hold one entry per
        // page.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
