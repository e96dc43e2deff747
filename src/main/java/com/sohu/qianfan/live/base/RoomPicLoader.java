/*
 * A deferred background load. When the fragment reports that it is ready, it loads info.pic
 * through BlurBackground into the outer fragment's blankView and passes isShow along.
 */
package com.sohu.qianfan.live.base;

import app.live.controller.BlurBackground;
import com.sohu.qianfan.live.bean.SimpleAnchorInfo;

class RoomPicLoader implements LiveRoomFragment.OnFragmentReadyListener {

    final LiveRoomFragment outer;
    final SimpleAnchorInfo info;
    final boolean isShow;

    RoomPicLoader(LiveRoomFragment outer, SimpleAnchorInfo info, boolean isShow) {
        this.outer = outer;
        this.info = info;
        this.isShow = isShow;
    }

    @Override
    public void onFragmentReady(LiveRoomFragment fragment) {
        // Uses outer's view rather than the argument; LiveRoomFragment passes the same fragment as
        // both.
        BlurBackground.getInstance().loadBlurBackground(info.pic, outer.blankView, isShow);
    }
}
