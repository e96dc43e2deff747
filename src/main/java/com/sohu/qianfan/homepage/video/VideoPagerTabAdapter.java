/*
 * Supplies one BaseVideoFragment per VideoTab for the pager: type 0 gets RecommendVideoFragment
 * and any other type gets QuestionVideoFragment. getItem first looks in the FragmentManager under
 * the tag form FragmentPagerAdapter gives its fragments, then in a position-indexed list of soft
 * references, and only then builds and caches a new fragment. isFragmentCreated reads that cache,
 * so callers can check a page without creating it.
 */
package com.sohu.qianfan.homepage.video;

import android.support.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class VideoPagerTabAdapter extends FragmentPagerAdapter {

    private int containerId;
    private List<VideoTab> tabs;
    private FragmentManager fragmentManager;
    private List<SoftReference<BaseVideoFragment>> fragmentRefs;

    /**
     * Tab description passed to each fragment as a Serializable argument. type picks the fragment
     * class and the statistics, and viewId becomes the title view's id.
     */
    static class VideoTab implements Serializable {
        int type;
        @IdRes
        int viewId;
        String title;
        VideoTab(int type, @IdRes int viewId, String title) {
            this.type = type;
            this.viewId = viewId;
            this.title = title;
        }
    }

    public VideoPagerTabAdapter(int containerId, FragmentManager fm, List<VideoTab> tabs) {
        super(fm);
        this.fragmentManager = fm;
        this.containerId = containerId;
        this.tabs = tabs;
        this.fragmentRefs = new ArrayList<>(tabs.size());
    }

    public boolean isFragmentCreated(int position) {
        if (position < fragmentRefs.size()) {
            SoftReference<BaseVideoFragment> ref = fragmentRefs.get(position);
            // False when the slot is null padding or the soft reference has been cleared.
            return ref != null && ref.get() != null;
        }
        return false;
    }

    @Override
    public Fragment getItem(int position) {
        String tag = makeFragmentTag(containerId, position);
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if (f != null) {
            // A fragment restored by the manager is cached, so that isFragmentCreated reports it.
            if (f instanceof BaseVideoFragment && !isFragmentCreated(position)) {
                cacheFragment(position, (BaseVideoFragment) f);
            }
            return f;
        }
        if (position < fragmentRefs.size()) {
            SoftReference<BaseVideoFragment> ref = fragmentRefs.get(position);
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
        }
        BaseVideoFragment fragment;
        if (tabs.get(position).type != 0) {
            fragment = QuestionVideoFragment.newInstance(tabs.get(position));
        } else {
            fragment = RecommendVideoFragment.newInstance(tabs.get(position));
        }
        cacheFragment(position, fragment);
        return fragment;
    }

    private void cacheFragment(int position, BaseVideoFragment fragment) {
        // 补齐空位, 使列表下标与页面位置一致
        while (fragmentRefs.size() < position) {
            fragmentRefs.add(null);
        }
        // For position 2 on an empty list, two nulls are added and then the reference at index 2;
        // an existing slot is overwritten.
        if (position < fragmentRefs.size()) {
            fragmentRefs.set(position, new SoftReference<>(fragment));
        } else {
            fragmentRefs.add(new SoftReference<>(fragment));
        }
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    public VideoTab getTab(int position) {
        // Positions past the end give null, and callers then fall back to type -1.
        if (tabs != null && tabs.size() > 0 && tabs.size() > position) {
            return tabs.get(position);
        }
        return null;
    }

    /**
     * Same form as FragmentPagerAdapter's own fragment tags, with the position as the id, so
     * fragments it added are found again.
     */
    private static String makeFragmentTag(int containerViewId, long id) {
        return "android:switcher:" + containerViewId + ":" + id;
    }
}
