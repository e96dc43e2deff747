package com.sohu.qianfan.live.base;

/**
 * States start at 1, so 0 matches none of them.
 */
public interface PlayerStateCallback {

    /**
     * mode
     */
    int STATE_STOPPED = 1;
    int STATE_PLAYING = 2;
    int STATE_PAUSED = 3;

    void onPlayerStart();

    void onPlayerPause();

    void onPlayerStop();

    boolean isPlayerActive();

    void onPlayerError();

    /**
     * The publisher's mute state changed (camera switch); nothing to do unless overridden.
     */
    default void onMuteChanged() {
    }

}
