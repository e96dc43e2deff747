/*
 * Pages one ProgramOrderFragment per TabEntry in list order. A null list is replaced with an empty
 * one, and the positional lookups check bounds, returning null or an empty title instead of
 * throwing.
 */
package app.ranking;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.ui.fragment.ProgramOrderFragment;
import app.pager.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目tab默认列表页，适配器。
 */
public class TabPagerAdapter extends BaseFragmentPagerAdapter {

    public List<TabEntry> tabs;

    public TabPagerAdapter(FragmentManager fm, List<TabEntry> tabs) {
        super(fm);
        // Substituting an empty list keeps getCount and the lookups below free of null checks.
        if (tabs == null) {
            this.tabs = new ArrayList<>();
        } else {
            this.tabs = tabs;
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= 0 && position < tabs.size()) {
            // A fresh fragment is built on each call from the entry's HomeTab alone; containerId
            // plays no part here.
            return ProgramOrderFragment.newInstance(tabs.get(position).tab);
        }
        return null;
    }

    /**
     * Tabs are matched by reference with ==. The result is 0 when nothing matches, so a missing
     * tab cannot be told apart from the first tab.
     */
    public int indexOfTab(HomeTab tab) {
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            if (tabs.get(i).tab == tab) {
                return i;
            }
        }
        return 0;
    }

    public TabEntry getTab(int position) {
        if (position >= 0 && position < tabs.size()) {
            return tabs.get(position);
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position >= 0 && position < tabs.size()) {
            // The DEFAULT tab is labeled "全部"; every other tab uses its own showName.
            if (tabs.get(position).tab == HomeTab.DEFAULT) {
                return "全部";
            }
            return tabs.get(position).tab.showName;
        }
        return "";
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * Pairs a HomeTab with a view id kept alongside it for callers.
     */
    public static class TabEntry {
        public HomeTab tab;
        @IdRes
        public int containerId;

        public TabEntry(HomeTab tab, @IdRes int containerId) {
            this.tab = tab;
            this.containerId = containerId;
        }
    }
}
