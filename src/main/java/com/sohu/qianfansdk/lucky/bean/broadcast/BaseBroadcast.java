/*
 * Reads the game id shared by broadcasts; a missing key or null object leaves 0.
 */
package com.sohu.qianfansdk.lucky.bean.broadcast;

import org.json.JSONObject;

public class BaseBroadcast {

    public long gameId;

    public BaseBroadcast(JSONObject jsonObject) {
        if (jsonObject != null) {
            gameId = jsonObject.optLong("gameId");
        }
    }
}
