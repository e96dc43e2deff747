/*
 * Extends UserMessage with three string fields, roomId, status and type, which are read from the
 * same JSON after the parent constructor has filled the user and message fields.
 */
package com.valsaro.qfsdkpomelo.model;

import org.json.JSONObject;

public class LinkVideoAuMessage extends UserMessage {
    public String roomId;
    public String status;
    public String type;

    public LinkVideoAuMessage(JSONObject json) {
        super(json);
        if (json != null) {
            roomId = json.optString("roomId");
            status = json.optString("status");
            type = json.optString("type");
        }
    }
}
