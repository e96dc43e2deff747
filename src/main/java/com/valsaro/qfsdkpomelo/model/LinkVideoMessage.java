package com.valsaro.qfsdkpomelo.model;

import org.json.g_2;

public class LinkVideoMessage extends UserMessage {
    public int reqType;
    public long hId;
    public String roomId;
    public String anchorId;
    public String aName;
    public String pushType;
    public int resp;

    public String avatar;
    public String toRid;
    /**
     * Hides UserMessage.type, so UserMessage.toString and any access through a UserMessage
     * reference still report the inherited value, -1 by default.
     */
    public int type;


    public LinkVideoMessage(g_2 json) {
        super(json);
        if (json != null) {
            reqType = json.n("reqType");
            hId = json.q("hId");
            roomId = json.r("roomId");
            anchorId = json.r("anchorId");
            aName = json.r("aName");
            pushType = json.r("pushType");
            resp = json.n("resp");
            avatar = json.r("avatar");
            toRid = json.r("toRid");
            type = json.n("type");
        }

    }
}
