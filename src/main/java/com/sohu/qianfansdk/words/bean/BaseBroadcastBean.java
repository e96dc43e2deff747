/*
 * Reads common broadcast fields from JSON. Null input keeps Java defaults, and missing keys give 0
 * or an empty string.
 */
package com.sohu.qianfansdk.words.bean;

import org.json.JSONObject;

public class BaseBroadcastBean {

    public int acType;

    public String gameId;

    public String msgId;

    public int round;

    public BaseBroadcastBean(JSONObject data) {
        if (data == null) {
            return;
        }
        acType = data.optInt("acType");
        gameId = data.optString("gameId");
        msgId = data.optString("msgId");
        round = data.optInt("round");
    }
}
