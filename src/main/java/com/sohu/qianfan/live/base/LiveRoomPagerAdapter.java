/*
 * Supplies the room pager's pages and keeps its own cache of them by position, so it can reach
 * neighbouring pages outside getItem. updateNeighbors takes the current, previous and next anchors
 * for a position. It points the current page at its room and sets up the pages on either side,
 * creating them if needed and asking PreloadClient to preload their rooms. replaceFragment lets a
 * live-show fragment take a slot, after which the neighbour steps pass over that slot.
 */
package com.sohu.qianfan.live.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import app.preload.PreloadClient;
import com.sohu.qianfan.live.bean.NeighborAnchor;
import com.sohu.qianfan.utils.AppLogger;

public class LiveRoomPagerAdapter extends FragmentStatePagerAdapter {

    private LiveRoomFragment.PageIdProvider pageIdProvider;
    /**
     * Keyed by page position and holding both blank LiveRoomFragments and fragments put in by
     * replaceFragment. This class never removes entries, so getItem keeps returning the same
     * instance for a position.
     */
    SparseArray<Fragment> fragments = new SparseArray<>();

    public LiveRoomPagerAdapter(FragmentManager fm, LiveRoomFragment.PageIdProvider pageIdProvider) {
        super(fm);
        this.pageIdProvider = pageIdProvider;
    }


    @Override
    public Fragment getItem(int position) {
        // A cached fragment is returned before a new one is made, including one placed by
        // replaceFragment or one created ahead of time by updateNeighbors.
        Fragment ret = fragments.get(position);
        if (ret == null) {
            ret = LiveRoomFragment.newInstance(position);
            fragments.put(position, ret);
        } else {
            AppLogger.e("xx", "use cache fragment");
        }
        return ret;
    }

    @Override
    public int getCount() {
        // The page count is fixed at 200, so positions run from 0 to 199.
        return 200;
    }

    public void replaceFragment(int position, BaseLiveShowFragment fragment) {
        fragments.put(position, fragment);
    }

    /**
     * Does nothing when anchor is null, and each of the three sides is handled only when its
     * anchor is set.
     */
    public void updateNeighbors(NeighborAnchor anchor, int position) {
        if (anchor != null) {
            if (anchor.curr != null) {
                Fragment currFragment = fragments.get(position);
                if (currFragment instanceof LiveRoomFragment) {
                    ((LiveRoomFragment) currFragment).setupRoom(anchor.curr, true);
                }
            }

            if (anchor.pre != null) {
                // At position 0 the key is -1, which SparseArray stores like any other key.
                Fragment preFragment = fragments.get(position - 1);
                if (preFragment == null) {
                    preFragment = LiveRoomFragment.newInstance(position - 1);
                    fragments.put(position - 1, preFragment);
                }
                // Neighbours get isShow false, so a same-room call doesn't push their background
                // to BlurBackground; resetIfNotReady then drops any player that a neighbour had
                // loaded.
                if (preFragment instanceof LiveRoomFragment) {
                    LiveRoomFragment preRoomFragment = (LiveRoomFragment) preFragment;
                    preRoomFragment.setupRoom(anchor.pre, false);
                    preRoomFragment.resetIfNotReady();
                    // A preload is requested on every call, even when the neighbour's room id is
                    // unchanged.
                    PreloadClient.requestPreload(anchor.pre.roomid);
                }
            }

            if (anchor.next != null) {
                Fragment nextFragment = fragments.get(position + 1);
                if (nextFragment == null) {
                    nextFragment = LiveRoomFragment.newInstance(position + 1);
                    fragments.put(position + 1, nextFragment);
                }
                if (nextFragment instanceof LiveRoomFragment) {
                    LiveRoomFragment nextRoomFragment = (LiveRoomFragment) nextFragment;
                    nextRoomFragment.setupRoom(anchor.next, false);
                    nextRoomFragment.resetIfNotReady();
                    PreloadClient.requestPreload(anchor.next.roomid);
                }
            }

        }
    }

    /**
     * Resets only the neighbours already in the cache; unlike updateNeighbors, it creates no
     * pages.
     */
    public void refreshNeighbors(int position) {
        Fragment preFragment = fragments.get(position - 1);
        if (preFragment != null && preFragment instanceof LiveRoomFragment) {
            ((LiveRoomFragment) preFragment).resetIfNotReady();
        }
        Fragment nextFragment = fragments.get(position + 1);
        if (nextFragment != null && nextFragment instanceof LiveRoomFragment) {
            ((LiveRoomFragment) nextFragment).resetIfNotReady();
        }
    }
}
