/*
 * Typed Envelope with a string key and a payload; the three keys mark preload-info outcomes that
 * PlayInfoActionCreator posts and PlayInfoStore switches on.
 */
package app.playinfo;

import app.event.Envelope;

public class PlayAction<T> extends Envelope<T> {

    // 请求直播流信息 成功
    public static final String PRELOAD_INFO_SUCCESS = "preload/get_preload_info_success";

    // 预加载信息还没准备好
    public static final String PRELOAD_INFO_NOT_READY = "preload/preload_info_not_ready";

    // 从外部获取预加载信息
    public static final String PRELOAD_FROM_OUTSIDE = "preload/get_preload_from_outside";

    public PlayAction(String key, T payload) {
        super(key, payload);
    }
}
