/*
 * Pager adapter for two fixed tabs, video and community, whose fragments are created lazily and
 * cached in a map keyed by tab title. When a TabViewPager is given, the constructor attaches a
 * PageChangeListener. On each selection it reports a stat for the chosen tab. It then tells
 * fragments that implement SelectionListener when they lose or gain selection. getItem and the
 * listener share fragmentCache, so only fragments getItem has already built receive selection
 * calls.
 */
package app.space.pager;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.stat.StatReporter;

import com.sohu.qianfan.R;
import com.sohu.qianfan.space.ui.SpaceCummunityFragment;
import com.sohu.qianfan.space.ui.SpaceVideoFragment;
import com.sohu.qianfan.space.view.TabViewPager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpacePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * These padded strings serve as the display titles, as map keys and as comparison values in
     * getItem and the listener, so all three uses must stay in step.
     */
    public static final String VIDEO_TAB_TITLE = "  视频  ";
    public static final String COMMUNITY_TAB_TITLE = "  动态  ";

    public List<Integer> pageIds = new ArrayList<>();

    public Map<String, Fragment> fragmentCache = new HashMap<>();

    /**
     * Fixed two-element list that defines both the page count and the order of the tabs.
     */
    public List<String> pageTitles = Arrays.asList(VIDEO_TAB_TITLE, COMMUNITY_TAB_TITLE);

    public String guestId;

    public TabViewPager tabViewPager;

    public PageChangeListener pageChangeListener;

    public SpacePagerAdapter(FragmentManager fm, String guestId, TabViewPager tabViewPager) {
        super(fm);

        //----------单个添加需要，此处添加新的ViewId---------------
        pageIds.add(R.id.space_guest_video);
        // Ids follow the tab order: position 0 is video, position 1 is community.
        pageIds.add(R.id.space_guest_pager);

        this.guestId = guestId;

        this.tabViewPager = tabViewPager;
        // Without a TabViewPager, no listener is added, so no stats are reported and no selection
        // callbacks are made.
        if (this.tabViewPager != null) {
            pageChangeListener = new PageChangeListener();
            this.tabViewPager.addPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public Fragment getItem(int position) {

        // The position is turned into a title, and the title decides the fragment. A position
        // outside 0 to 1 already fails in pageTitles.get, before the check that throws below.
        String title = (String) getPageTitle(position);

        if (TextUtils.equals(title, VIDEO_TAB_TITLE)) {

            // Each title gets one fragment for the adapter's lifetime, so repeat calls for the
            // same title return the same instance.
            if (!fragmentCache.containsKey(title)) {
                fragmentCache.put(title, SpaceVideoFragment.newInstance(guestId));
            }

        } else if (TextUtils.equals(title, COMMUNITY_TAB_TITLE)) {

            if (!fragmentCache.containsKey(title)) {
                fragmentCache.put(title, SpaceCummunityFragment.newInstance(guestId));
            }

        } else {
            throw new IllegalStateException("error : SpacePagerAdapter get fragment fail, position = " + position);
        }

        return fragmentCache.get(title);
    }

    public int getPageId(int position) {
        return pageIds.get(position);
    }

    @Override
    public int getCount() {
        return pageTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }


    /**
     * 页面选中状态变化回调
     */
    public interface SelectionListener {
        void onSelectedChanged(boolean isSelected);
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * This starts as the first tab, so a first selection of page 0 reports its stat but makes
         * no selection calls.
         */
        public String lastTitle = (String) getPageTitle(0);

        public PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            String title = (String) getPageTitle(position);

            if (TextUtils.equals(title, VIDEO_TAB_TITLE)) {
                // The stat is sent on every selection, including a repeat of the current tab,
                // because it runs before the duplicate check.
                StatReporter.report(107012, 107, "");
            } else if (TextUtils.equals(title, COMMUNITY_TAB_TITLE)) {
                StatReporter.report(107016, 107, "");
            }

            // Reselecting the current tab stops here, so no fragment is told of a change.
            if (TextUtils.equals(lastTitle, title)) {
                return;
            }
            // The old tab's fragment hears false before the new one hears true. For example, going
            // from video to community calls video with false, then community with true. A fragment
            // not yet in the cache is skipped.
            if (lastTitle != null
                    && fragmentCache.get(lastTitle) instanceof SelectionListener) {
                ((SelectionListener) fragmentCache.get(lastTitle)).onSelectedChanged(false);
            }
            if (fragmentCache.get(title) != null
                    && fragmentCache.get(title) instanceof SelectionListener) {
                ((SelectionListener) fragmentCache.get(title)).onSelectedChanged(true);

            }
            // lastTitle is updated only after both calls, so the next selection compares against
            // this tab.
            lastTitle = title;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
