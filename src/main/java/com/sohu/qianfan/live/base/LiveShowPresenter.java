/*
 * Base for a room's presenter. Subclasses implement start, and isPlaying asks the registered
 * PlayerStateCallback whether the player is active, reporting false while no callback is set.
 */
package com.sohu.qianfan.live.base;

import com.sohu.qianfan.live.bean.LiveRoomInfo;

public abstract class LiveShowPresenter {
    public LiveRoomInfo liveInfo;
    public PlayerStateCallback listener;
    public LiveShowPresenter(LiveRoomInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public abstract void start();
    public void setListener(PlayerStateCallback listener) {
        this.listener = listener;
    }

    public boolean isPlaying(){
        return listener != null ? listener.isPlayerActive() : false;
    }
}
