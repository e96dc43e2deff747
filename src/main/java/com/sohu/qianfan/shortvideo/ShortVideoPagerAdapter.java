/*
 * Supplies one ShortVideoBlankFragment per video to the ViewPager. Each created fragment is kept
 * in a position-keyed cache of soft references, so the activity's direct getItem calls get the
 * same instance the pager uses while it is still reachable. Only the fragment for the pager's
 * current item gets the ready listener. preloadAround resets the players in the two pages next to
 * a given position.
 */
package com.sohu.qianfan.shortvideo;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sohu.qianfan.shortvideo.bean.ShortVideoPlayBean;

import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.SoftReference;
import java.util.List;

import app.log.qf.Logger;

public class ShortVideoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The garbage collector may clear these references. getItem then builds a new fragment for
     * that position.
     */
    private SparseArray<SoftReference<Fragment>> fragmentCache = new SparseArray<>();

    private List<ShortVideoPlayBean> videos;
    private ViewPager viewPager;
    private ShortVideoBlankFragment.ReadyListener readyListener;

    public ShortVideoPagerAdapter(FragmentManager fm, List<ShortVideoPlayBean> videos, ViewPager viewPager, ShortVideoBlankFragment.ReadyListener readyListener) {
        super(fm);
        this.videos = videos;
        this.viewPager = viewPager;
        this.readyListener = readyListener;
    }

    @Override
    public int getCount() {
        return null == videos ? 0 : videos.size();
    }

    @Override
    public Fragment getItem(int position) {
        SoftReference<Fragment> item = fragmentCache.get(position);
        Fragment cached = null == item ? null : item.get();
        if (null != cached) {
            Logger.info("xx", "use cache fragment");
            Fragment fragment = cached;
            // When a cached fragment is requested for a page other than the current one, its
            // queued listeners are dropped, so that page does not start a player when it becomes
            // ready.
            if (viewPager.getCurrentItem() != position && fragment instanceof ShortVideoBlankFragment) {
                ((ShortVideoBlankFragment) fragment).clearPendingListeners();
            }
            return fragment;
        }
        ShortVideoPlayBean shortVideoPlayBean = videos.get(position);
        Fragment fragment = ShortVideoBlankFragment.newInstance(position, shortVideoPlayBean.frame);
        item = new SoftReference<>(fragment);
        fragmentCache.put(position, item);
        // Example: with the pager at index 3, creating pages 2 and 4 adds no listener, while
        // creating page 3 does.
        if (position == viewPager.getCurrentItem()) {
            ((ShortVideoBlankFragment) fragment).addReadyListener(readyListener);
        }
        return fragment;
    }

    /**
     * 重置两侧的Fragment
     *
     * @param current 当前位置
     */
    public void preloadAround(int current) {
        // At position 0 the key -1 has no entry, and past the last page the key is also missing.
        // The ends therefore need no bounds check.
        SoftReference<Fragment> prev = fragmentCache.get(current - 1);
        Fragment prevFragment = null == prev ? null : prev.get();
        if (prevFragment instanceof ShortVideoBlankFragment) {
            ((ShortVideoBlankFragment) prevFragment).tryReset();
        }
        SoftReference<Fragment> next = fragmentCache.get(current + 1);
        Fragment nextFragment = null == next ? null : next.get();
        if (nextFragment instanceof ShortVideoBlankFragment) {
            ((ShortVideoBlankFragment) nextFragment).tryReset();
        }
    }
}
