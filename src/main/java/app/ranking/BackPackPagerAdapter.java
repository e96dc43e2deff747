/*
 * Maps each tab title to a backpack page fragment and creates every fragment with its factory
 * argument fixed to true. Count and page titles are read from the same titles list, so the order
 * the caller gives the titles decides the order of the pages.
 */
package app.ranking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sohu.qianfan.modules.backpack.fragment.BackPackDecorateFragment;
import com.sohu.qianfan.modules.backpack.fragment.BackPackGuardFragment;
import com.sohu.qianfan.modules.backpack.fragment.BackPackMedalFragment;
import com.sohu.qianfan.modules.backpack.fragment.BackPackVipFragment;
import com.sohu.qianfan.modules.tools.fragment.MyToolsFragment;

import java.util.List;

import app.pager.BaseFragmentPagerAdapter;

public class BackPackPagerAdapter extends BaseFragmentPagerAdapter {

    public List<String> titles;

    public BackPackPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Five titles are recognised. Any other title yields the same fragment type as the first
        // case rather than null, so getItem always returns a fragment.
        switch (titles.get(position)) {
            case "我的装扮":
                return BackPackDecorateFragment.newInstance(true);
            case "我的VIP":
                return BackPackVipFragment.newInstance(true);
            case "我的守护":
                return BackPackGuardFragment.newInstance(true);
            case "我的道具":
                return MyToolsFragment.newInstance(true);
            case "我的勋章":
                return BackPackMedalFragment.newInstance(true);

        }
        return BackPackDecorateFragment.newInstance(true);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }


    /**
     * Checks the position against the inherited fragments list and returns null outside the range
     * 0 to size minus one.
     */
    public Fragment getFragment(int position) {
        if (position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        } else
            return null;
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
