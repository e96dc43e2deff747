package com.sohu.jch.rloud.util;

/**
 * The states of the room API in the order NBMRoomAPI compares them: below GlobalInited nothing is
 * set up (Clear, or the Closed/Closing states a close leaves behind), Initing/Inited hold a peer,
 * Joining/Joined a room; Start and Stop name the publish and unpublish steps in state errors, and
 * Leave and Disconnect end the room, so calls that need a room refuse them.
 */
public enum NBMRoomApiStatus {
    Clear,
    Closed,
    Closing,
    GlobalInit,
    GlobalInited,
    Initing,
    Inited,
    Joining,
    Joined,
    Start,
    Stop,
    Leave,
    Disconnect;

    public int getValue() {
        return ordinal();
    }
}
