/*
 * Extends UserMessage by passing it the JSON, then reads "roomId" into rid and "arName" into
 * arName when the object is non-null.
 */
package com.sohu.qianfan.im.bean;

import org.json.JSONObject;

public class BroadcastMessage extends UserMessage {

    public String arName, rid;

    public BroadcastMessage(JSONObject jobj) {
        super(jobj);
        if (jobj != null) {
            rid = jobj.optString("roomId");
            arName = jobj.optString("arName");
        }
    }
}
