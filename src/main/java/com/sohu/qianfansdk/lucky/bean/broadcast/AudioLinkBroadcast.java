/*
 * Parses an audio-link broadcast from JSON, with defaults for missing keys. A null object leaves
 * the strings null, op at 0 and cd at 15.
 */
package com.sohu.qianfansdk.lucky.bean.broadcast;

import org.json.JSONObject;

/**
 * 连麦广播
 */
public class AudioLinkBroadcast {

    //用户ID
    public String uid;

    // 房间id
    public String webrtcRoom;

    // 操作类型, 缺省为-1
    public int op;

    // 倒计时, 默认15
    public int cd = 15;

    //nickname:用户昵称
    public String nickname;
    //avatar:用户头像
    public String avatar;

    public AudioLinkBroadcast(JSONObject jsonObject) {
        if (jsonObject != null) {
            uid = jsonObject.optString("uid");
            webrtcRoom = jsonObject.optString("webrtcRoom");
            // A missing op reads as -1 rather than 0.
            op = jsonObject.optInt("op", -1);
            // Passing the current cd as the fallback keeps 15 when the key is absent.
            cd = jsonObject.optInt("cd", cd);
            nickname = jsonObject.optString("nickname");
            avatar = jsonObject.optString("avatar");
        }
    }
}
