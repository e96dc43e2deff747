/*
 * When a neighbor anchor request succeeds, this callback re-enables swiping in the activity's
 * pager and hands the neighbors to the adapter, keyed to the page currently shown.
 */
package com.sohu.qianfan.live.base;

import com.sohu.qianfan.live.bean.NeighborAnchor;
import com.sohu.qianfan.net.ApiRequest;

class NeighborAnchorCallback extends ApiRequest.ResultCallback<NeighborAnchor> {

    final BaseLiveShowActivity activity;

    NeighborAnchorCallback(BaseLiveShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NeighborAnchor neighborAnchor) throws Exception {

        activity.viewPager.setScrollDisabled(false);
        // Scrolling is re-enabled even when no adapter exists yet.
        if (activity.pagerAdapter != null) {
            activity.pagerAdapter.updateNeighbors(neighborAnchor, activity.viewPager.getCurrentItem());
        }
    }
}
