/*
 * Supplies the home page's channel pager with one fragment per TabItem and tracks which of them
 * are alive. getItem builds a new fragment for a channel, while instantiateItem and destroyItem
 * keep the fragments map in step with the pages the pager holds, so getFragmentAt and
 * getFragmentByTab return only pages that exist now. TabItems compare by channel alone, which lets
 * the lookups probe with a bare TabItem.
 */
package pager;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sohu.qianfan.focus.HomeFocusFragment2;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.homepage.fragment.HotFragment;
import com.sohu.qianfan.homepage.fragment.evdevex.EvdeVexFragment;
import com.sohu.qianfan.ui.fragment.FindFragment2;
import com.sohu.qianfan.ui.fragment.NiurenFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页直播频道的分页：每个 TabItem 一页。关注、热门、牛人、新人各有自己的页，
 * 其余频道（现场、明星、情感、英语、乐器、二次元）是按频道取数的“值得关注”页。
 */
public class LivePagerAdapter extends FragmentPagerAdapter {

    public final List<TabItem> tabs;
    public final SparseArray<Fragment> fragments = new SparseArray<>();

    public LivePagerAdapter(FragmentManager fm, List<TabItem> tabs) {
        super(fm);
        // A null list becomes an empty one, so getCount is 0 rather than failing.
        this.tabs = tabs == null ? new ArrayList<TabItem>() : tabs;
    }

    @Override
    public Fragment getItem(int position) {
        HomeTab tab = tabs.get(position).tab;
        switch (tab) {
            case FOCUS:
                return new HomeFocusFragment2();
            case HOT:
                return new HotFragment();
            case NIUREN:
                return new NiurenFragment();
            case DISCOVER:
                return new FindFragment2();
            default:
                // Every channel outside the four above gets the shared fragment, told which
                // channel to load.
                return EvdeVexFragment.newInstance(tab);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back a fragment it already holds under this page's tag instead
        // of calling getItem; either way, that fragment is what gets recorded.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Once a page is torn down, getFragmentAt returns null for it until it is built again.
        fragments.remove(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter names each fragment by this id, so a channel keeps its fragment
        // even if its position in tabs changes.
        return tabs.get(position).tab.id;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TabItem item = getTabItem(position);
        return item == null ? "" : item.tab.showName;
    }

    public TabItem getTabItem(int position) {
        if (position >= 0 && position < tabs.size()) {
            return tabs.get(position);
        }
        return null;
    }

    @IdRes
    public int getTitleViewId(int position) {
        TabItem item = getTabItem(position);
        return item == null ? 0 : item.titleViewId;
    }

    public int getTitleBackgroundRes(int position) {
        TabItem item = getTabItem(position);
        return item == null ? 0 : item.backgroundRes;
    }

    /**
     * 已创建的页面；还没创建或已销毁时为 null
     */
    public Fragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    public boolean containsTab(HomeTab tab) {
        // Only the channel is compared, so the probe matches whatever statKey or titleViewId the
        // stored item has.
        return tabs.contains(new TabItem(tab));
    }

    public Fragment getFragmentByTab(HomeTab tab) {
        // An absent channel gives index -1, which finds no entry, so the result is null.
        return getFragmentAt(tabs.indexOf(new TabItem(tab)));
    }

    /**
     * 一个频道：statKey 为切到该页时上报的键，titleViewId 为标题 View 的 id。两个 TabItem 的频道相同即相等。
     */
    public static class TabItem {
        public final HomeTab tab;
        public String statKey;
        @IdRes
        public int titleViewId;
        /**
         * Neither constructor sets this, so it stays 0 unless assigned.
         */
        public int backgroundRes;

        public TabItem(HomeTab tab) {
            this.tab = tab;
        }

        public TabItem(HomeTab tab, String statKey, @IdRes int titleViewId) {
            this.tab = tab;
            this.statKey = statKey;
            this.titleViewId = titleViewId;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof TabItem && ((TabItem) o).tab == tab;
        }

        @Override
        public int hashCode() {
            return tab == null ? 0 : tab.hashCode();
        }
    }
}
