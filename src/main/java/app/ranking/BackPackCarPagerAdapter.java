/*
 * Builds a pager's pages from a list of tab titles. Each page's fragment is chosen by matching its
 * title string, and the shared enabled flag is passed to that fragment's factory. Page count and
 * page titles come straight from the titles list, so titles and pages line up by position.
 */
package app.ranking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sohu.qianfan.modules.backpack.fragment.BackPackCarFragment;
import com.sohu.qianfan.modules.backpack.fragment.ChatBackgroundFragment;
import com.sohu.qianfan.modules.backpack.fragment.MobilizationEffectsFragment;

import java.util.List;

import app.pager.BaseFragmentPagerAdapter;

public class BackPackCarPagerAdapter extends BaseFragmentPagerAdapter {

    public List<String> titles;
    public boolean enabled;

    public BackPackCarPagerAdapter(FragmentManager fm, List<String> titles, boolean enabled) {
        super(fm);
        this.titles = titles;
        this.enabled = enabled;
    }

    @Override
    public Fragment getItem(int position) {
        // A title that matches none of the three cases falls through to the same fragment type as
        // the first case, so this method never returns null.
        switch (titles.get(position)) {
            case "我的座驾":
                return BackPackCarFragment.newInstance(enabled);
            case "进场特效":
                return MobilizationEffectsFragment.newInstance(enabled);
            case "聊天背景":
                return ChatBackgroundFragment.newInstance(enabled);
        }
        return BackPackCarFragment.newInstance(enabled);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Reads from the inherited fragments list and returns null for a negative or out-of-range
     * position instead of throwing.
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
