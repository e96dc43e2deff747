/*
 * Handles the API answer for a room and tags the result with the requested room ID. For a live
 * room (live == 1) it picks a play URL and resolves the stream before calling back; any other live
 * value calls back immediately.
 */
package com.sohu.qianfan.utils;

import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.net.ApiRequest;

final class PreLoadNetCallback
        extends ApiRequest.ResultCallback<PreLoadInfo> {

    final String roomId;
    final LivePreloader.PreLoadCallback callback;

    PreLoadNetCallback(String roomId, LivePreloader.PreLoadCallback callback) {
        this.roomId = roomId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(PreLoadInfo result) {
        result.setRoomId(roomId);
        if (result.getLive() == 1) {
            AppLogger.e("xxx", "preParseRoomId -- network request success");
            LivePreloader.setupPlayUrl(result);
            LivePreloader.parseStreamUrl(result, callback);
        } else {
            callback.onPreLoaded(result);
        }
    }
}
