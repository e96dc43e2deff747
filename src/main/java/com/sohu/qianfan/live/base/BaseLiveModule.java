package com.sohu.qianfan.live.base;

/**
 * A part of the live room that hears the room's messages (broadcasts and the like) through
 * onMessage; a module overrides it for the messages it handles.
 */
public abstract class BaseLiveModule {

    public void onMessage(Object message) {
    }
}
