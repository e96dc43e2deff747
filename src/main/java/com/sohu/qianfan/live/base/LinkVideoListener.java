package com.sohu.qianfan.live.base;

import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;

/**
 * What a push controller (LinkPublishController) tells its room page: the push starting, stopping
 * and failing, its reconnects, and a change of push style (4097 normal, 4098 link, 4099 link
 * preview, 4100 preview over). A page takes only the calls it cares for, so each has a no-op default.
 */
public interface LinkVideoListener {

    default void onStart() {
    }

    default void onReady() {
    }

    default void onStop() {
    }

    default void onError() {
    }

    /**
     * Whether the page takes a link now.
     */
    default boolean isLinkEnabled() {
        return false;
    }

    /**
     * The push is to change to style; wait asks for a fresh push address first.
     */
    default void onChangePublish(int style, LinkVideoData data, boolean wait) {
    }

    /**
     * The stream went out: the push has started.
     */
    default void onPublishStart() {
    }

    /**
     * The push broke and is being reconnected.
     */
    default void onReconnecting() {
    }

    /**
     * Reconnecting failed: the page asks for a new push address and builds the push again.
     */
    default void onReApply() {
    }

    /**
     * The push is out again after a break.
     */
    default void onReconnectSuccess() {
    }
}
