/*
 * Holds a broadcast's room id and anchor name, read from the roomId and arName JSON keys, on top
 * of the UserMessage fields.
 */
package com.valsaro.qfsdkpomelo.model;

import org.json.JSONObject;

public class BroadcastMessage extends UserMessage {

    public String rid;        // 房间号
    public String arName;    // 主播名

    public BroadcastMessage(JSONObject jsonObject) {
        super(jsonObject);
        if (jsonObject != null) {
            rid = jsonObject.optString("roomId");
            arName = jsonObject.optString("arName");
        }
    }

}
