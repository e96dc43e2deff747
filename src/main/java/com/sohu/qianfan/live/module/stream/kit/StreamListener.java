package com.sohu.qianfan.live.module.stream.kit;

/**
 * Hears a streamer's state codes and its errors, with the engine's two arguments.
 */
public interface StreamListener {

    void onInfo(int what, int arg1, int arg2);

    void onError(int what, int arg1, int arg2);
}
