/*
 * Turns a JSON message meant for a single user into a typed payload: the constructor parses acType
 * and, for 2 or 110, builds a coin result or an egg-smashing coin result from the same JSON and
 * stores it in object. Any other acType, or a missing one, leaves object null. Both result classes
 * run the UserMessage constructor first and then read their own keys.
 */
package com.valsaro.qfsdkpomelo.model;

import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import org.json.JSONObject;

/**
 * 私有的广播消息，用于个人用户
 */
public class CustomPersonBroadcastMessage {


    public final static int TYPE_GET_COINS = 2;  //接收者收到金币打赏消息

    public final static int TYPE_GET_EGGS_COIN = 110;  //接收者收到砸金蛋金币打赏消息

    public int acType;
    /**
     * Holds a CoinsResultBroadcast for acType 2, an EggsResultBroadcast for 110, and null
     * otherwise.
     */
    public Object object;

    public CustomPersonBroadcastMessage(JSONObject result) {
        if (result != null) {
            String type = result.optString("acType");
            LogUtils.d("CustomPersonBroadcastMessage", "dev---CustomPersonBroadcastMessage----acType = " + type);
            if (!TextUtils.isEmpty(type)) {
                // A non-numeric acType makes parseInt throw NumberFormatException out of the
                // constructor.
                acType = Integer.parseInt(type);
            }
            switch (acType) {
                case TYPE_GET_COINS:
                    CoinsResultBroadcast resultMessage = new CoinsResultBroadcast(result);
                    object = resultMessage;
                    break;
                case TYPE_GET_EGGS_COIN:
                    EggsResultBroadcast eggResultMessage = new EggsResultBroadcast(result);
                    object = eggResultMessage;
                    // object was assigned on the line above, so toString here is called on a
                    // non-null reference.
                    LogUtils.d("CustomPersonBroadcastMessage", "dev---CustomPersonBroadcastMessage----EggsResultBroadcast = " + object.toString());
                    break;

            }
        }
    }

    public static class CoinsResultBroadcast extends UserMessage {

        public int coin;
        public String userid;

        public CoinsResultBroadcast(JSONObject result) {
            super(result);
            if (result != null) {
                String coin = result.optString("coin");
                // coin must be an integer string: "25" gives 25, while "2.5" makes parseInt throw;
                // a missing or empty key keeps 0.
                if (!TextUtils.isEmpty(coin))
                    this.coin = Integer.parseInt(coin);
                userid = result.optString("userid");
            }
        }
    }

    /**
     * "coin":     //--捷币数量
     * "msg":""//自己中了什么礼
     * "avatar":"",//砸蛋大使头像
     * "fromNiakname":""// 砸蛋大使昵称
     * "totalCoin"://自己的总捷币数
     */
    public static class EggsResultBroadcast extends UserMessage {

        public int coin;
        public int totalCoin;
        public String avatar;
        public String msg;
        public String fromNiakname;

        public EggsResultBroadcast(JSONObject result) {
            super(result);
            if (result != null) {
                String coin = result.optString("coin");
                if (!TextUtils.isEmpty(coin))
                    this.coin = Integer.parseInt(coin);
                // Unlike coin, totalCoin uses optInt, which gives 0 instead of throwing when the
                // value is absent or unparsable.
                totalCoin = result.optInt("totalCoin");
                avatar = result.optString("avatar");
                fromNiakname = result.optString("fromNiakname");
                msg = result.optString("msg");
            }
        }
    }
}
