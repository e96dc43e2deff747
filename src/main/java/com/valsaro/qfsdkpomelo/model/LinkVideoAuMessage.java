package com.valsaro.qfsdkpomelo.model;

import org.json.g_2;

public class LinkVideoAuMessage extends UserMessage {
    public String roomId;
    public String status;
    /**
     * Hides the inherited int type field; code holding a UserMessage reference still sees -1.
     */
    public String type;

    public LinkVideoAuMessage(g_2 json) {
        super(json);
        if (json != null) {
            roomId = json.r("roomId");
            status = json.r("status");
            type = json.r("type");
        }
    }
}
