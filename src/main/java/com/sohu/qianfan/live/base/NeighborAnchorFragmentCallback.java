/*
 * Handles neighbor anchor results for one anchor. Swiping is re-enabled first. If the current
 * page's fragment is a live room, it is reset when not ready, the adapter gets the neighbors for
 * that position, and live info for the anchor is preloaded into that fragment.
 */
package com.sohu.qianfan.live.base;

import android.support.v4.app.Fragment;

import com.sohu.qianfan.live.bean.NeighborAnchor;
import com.sohu.qianfan.net.ApiRequest;

class NeighborAnchorFragmentCallback extends ApiRequest.ResultCallback<NeighborAnchor> {

    final BaseLiveShowActivity activity;
    final String anchorId;

    NeighborAnchorFragmentCallback(BaseLiveShowActivity activity, String anchorId) {
        this.activity = activity;
        this.anchorId = anchorId;
    }

    @Override
    public void onSuccess(NeighborAnchor neighborAnchor) throws Exception {

        activity.viewPager.setScrollDisabled(false);
        int position = activity.viewPager.getCurrentItem();
        if (activity.pagerAdapter != null) {
            Fragment f = activity.pagerAdapter.getItem(position);
            // Other fragment types get neither neighbors nor preloading.
            if (f != null && f instanceof LiveRoomFragment) {

                ((LiveRoomFragment) f).resetIfNotReady();
                activity.pagerAdapter.updateNeighbors(neighborAnchor, position);
                activity.preloaderLoadLiveInfo((LiveRoomFragment) f, anchorId, position);
            }
        }
    }
}
