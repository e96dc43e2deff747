/*
 * Builds the pages of a fragment pager from a list of title strings. The list gives the page count
 * and the page titles, and getItem maps each known title to a new fragment made with
 * newInstance(false). The list is kept by reference and read on every call, so titles and pages
 * stay matched by position.
 */
package app.backpack;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sohu.qianfan.modules.backpack.fragment.BackPackDecorateFragment;
import com.sohu.qianfan.modules.backpack.fragment.BackPackGuardFragment;
import com.sohu.qianfan.modules.backpack.fragment.BackPackVipFragment;
import com.sohu.qianfan.modules.tools.fragment.MyToolsFragment;

import java.util.List;

public class BackPackPagerAdapter extends FragmentPagerAdapter {

    public List<String> titles;

    public BackPackPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int i) {
        String title = titles.get(i);
        // Titles are matched by exact text, so a title outside these four cases makes getItem
        // return null.
        switch (title) {
            case "我的道具":
                return MyToolsFragment.newInstance(false);
            case "我的装扮":
                return BackPackDecorateFragment.newInstance(false);
            case "我的守护":
                return BackPackGuardFragment.newInstance(false);
            case "我的VIP":
                return BackPackVipFragment.newInstance(false);
        }
        return null;
    }

}
