/*
 * Callbacks for a live room loading, failing and closing, with three int constants for its loading
 * state.
 */
package com.sohu.qianfan.live.base;

public interface LiveRoomStateListener {

    /**
     * mode
     */
    int STATE_IDLE = 1;
    int STATE_LOADING = 2;
    int STATE_READY = 3;

    void onRoomLoaded();

    void onRoomError();

    void onRoomClosed();

}
