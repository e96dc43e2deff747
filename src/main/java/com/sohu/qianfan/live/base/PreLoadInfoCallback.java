/*
 * Once preloading for a page finishes, drops the activity's loading view, loads that page, resets
 * the room manager and gives it the preloaded live info, then registers the activity as the
 * fragment's ready listener.
 */
package com.sohu.qianfan.live.base;

import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.utils.LivePreloader;

class PreLoadInfoCallback implements LivePreloader.PreLoadCallback {

    final BaseLiveShowActivity activity;
    final int index;
    final LiveRoomFragment fragment;

    PreLoadInfoCallback(BaseLiveShowActivity activity, int index, LiveRoomFragment fragment) {
        this.activity = activity;
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onPreLoaded(PreLoadInfo info) {

        activity.removeLoadingView();
        activity.loadPage(index);
        activity.roomManager.reset();
        activity.roomManager.setLiveInfo(info);
        fragment.setOnFragmentReadyListener(activity);
    }
}
