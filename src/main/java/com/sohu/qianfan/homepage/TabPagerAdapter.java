/*
 * Feeds a ViewPager one fragment per TabItem and picks the fragment class by the tab's title.
 * getItemId returns the tab id, so FragmentPagerAdapter tags each fragment by that id and
 * reattaches the existing one instead of calling getItem. getItemPosition returns POSITION_NONE,
 * so each notifyDataSetChanged makes the pager place every page again. A SparseArray records
 * instantiated fragments by position for getFragment.
 */
package com.sohu.qianfan.homepage;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sohu.qianfan.focus.HomeFocusFragment2;
import com.sohu.qianfan.homepage.bean.HomeTab;
import com.sohu.qianfan.homepage.fragment.evdevex.EvdeVexFragment;
import com.sohu.qianfan.homepage.game.GameFragment2;
import com.sohu.qianfan.homepage.video.VideoFragment;
import com.sohu.qianfan.ui.fragment.FindFragment2;
import com.sohu.qianfan.ui.fragment.NiurenFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页直播频道的分页（旧版，按标题区分页面）：每个 TabItem 一页，页面按标题创建。
 * Tabs may be removed or inserted later (同城), so a page is found again by its tab id.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is kept by reference, not copied, and a null list becomes an empty one,
     * giving 0 pages. After changing the list, call notifyDataSetChanged.
     */
    private final List<TabItem> tabs;
    /**
     * Maps position to fragment for pages currently instantiated. instantiateItem fills it and
     * destroyItem clears it.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public TabPagerAdapter(FragmentManager fm, List<TabItem> tabs) {
        super(fm);
        this.tabs = tabs == null ? new ArrayList<TabItem>() : tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the FragmentManager holds no fragment tagged with this position's item
        // id.
        String title = tabs.get(position).title;
        // The switch on String throws NullPointerException for a null title. Any title that
        // matches no case gets EvdeVexFragment with HomeTab.SCENE.
        switch (title) {
            case LivePagerFragment2.focusTabTitle:
                return new HomeFocusFragment2();
            case LivePagerFragment2.hotTabTitle:
                return new HotFragment();
            case LivePagerFragment2.videoTabTitle:
                return new VideoFragment();
            case LivePagerFragment2.sameCityTabTitle:
                return new SameCityFragment2();
            case LivePagerFragment2.niurenTabTitle:
                return new NiurenFragment();
            case LivePagerFragment2.interactionTabTitle:
                return new GameFragment2();
            case LivePagerFragment2.newcomerTabTitle:
                return new FindFragment2();
            default:
                return EvdeVexFragment.newInstance(HomeTab.SCENE);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super reattaches the fragment tagged with getItemId or creates a new one through
        // getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // After this, getFragment returns null for that position.
        fragments.remove(position);
    }

    /**
     * The tab's id keeps a page's fragment when tabs before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        // The int id is widened to long. Two tabs with the same id would resolve to the same
        // tagged fragment.
        return tabs.get(position).tabId;
    }

    /**
     * Every page counts as moved on each notifyDataSetChanged, so the pager destroys and
     * re-instantiates them all; because item ids come from tab ids, fragments are reattached
     * rather than rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are re-placed after a tab is added or removed.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position gives an empty title instead of throwing.
        return position >= 0 && position < tabs.size() ? tabs.get(position).title : "";
    }

    @IdRes
    public int getTabId(int position) {
        // Gives 0 for a position outside the list.
        return position >= 0 && position < tabs.size() ? tabs.get(position).tabId : 0;
    }

    /**
     * 已创建的页面；还没创建、已销毁或位置不存在时为 null
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * 一个频道：title 为标题，statKey 为切到该页时上报的键，tabId 为标题 View 的 id。
     */
    public static class TabItem {
        /**
         * Must equal one of the LivePagerFragment2 title constants for getItem to pick a specific
         * page.
         */
        public final String title;
        public final String statKey;
        @IdRes
        public final int tabId;

        public TabItem(String title, String statKey, @IdRes int tabId) {
            this.title = title;
            this.statKey = statKey;
            this.tabId = tabId;
        }
    }
}
