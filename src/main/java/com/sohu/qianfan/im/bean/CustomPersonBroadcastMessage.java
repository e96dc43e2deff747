/*
 * Parses a per-user broadcast JSON object by its acType. Code 2 stores the "coin" value as a boxed
 * Integer in object, code 132 builds a ChannelChange, and any other code leaves object null. The
 * nested classes pass the same JSON to UserMessage and then copy their own keys.
 */
package com.sohu.qianfan.im.bean;

import android.text.TextUtils;

import com.sohu.qianfan.live.module.channel.entity.ChannelChange;

import org.json.JSONObject;

public class CustomPersonBroadcastMessage {
    public static final int TYPE_EXPLOSION_GET_COINS = 2;
    public static final int TYPE_PERSION_CHANNEL_ROOM = 132;
    public int acType;

    public Object object;

    public CustomPersonBroadcastMessage(JSONObject jobj) {
        if (jobj != null) {
            String acType_s = jobj.optString("acType");
            if (!TextUtils.isEmpty(acType_s)) {
                acType = Integer.parseInt(acType_s);
            }
            // There is no default branch, so unlisted codes, including 0 from a missing acType,
            // leave object null; a non-numeric acType throws from parseInt.
            switch (acType) {
                case TYPE_EXPLOSION_GET_COINS:
                    // optInt turns a missing coin into 0, and autoboxing stores it as an Integer,
                    // so object must be cast to Integer.
                    object = jobj.optInt("coin");
                    break;
                case TYPE_PERSION_CHANNEL_ROOM:
                    object = new ChannelChange(jobj);
                    break;
            }
        }
    }

    /**
     * 用户答题：第 seq 题选了第 answer 项（从 1 起）
     */
    public static class UserAnswerBroadcast extends UserMessage {
        public String nickname;
        public int seq;
        public int answer;

        public UserAnswerBroadcast(JSONObject data) {
            super(data);
            if (data != null) {
                nickname = data.optString("nickname");
                seq = data.optInt("seq");
                answer = data.optInt("answer");
            }
        }
    }

    /**
     * 彩蛋开奖结果：coin 为得到的金币，fromNiakname 为发彩蛋的人
     */
    public static class EggResultBroadcast extends UserMessage {
        public String fromNiakname;

        public EggResultBroadcast(JSONObject data) {
            super(data);
            if (data != null) {
                // coin is inherited from UserMessage and is read as a string here, unlike the int
                // stored for acType 2 above.
                coin = data.optString("coin");
                fromNiakname = data.optString("fromNiakname");
            }
        }
    }
}
