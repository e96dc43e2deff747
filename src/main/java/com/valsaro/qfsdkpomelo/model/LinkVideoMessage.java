/*
 * Extends UserMessage with linking fields, which are read from the same JSON after the parent
 * fields are filled. Missing keys fall back to zero for optInt and optLong and to an empty string
 * for optString, so none of these reads throws.
 */
package com.valsaro.qfsdkpomelo.model;

import org.json.JSONObject;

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
     * This int field hides UserMessage.type, so code holding a UserMessage reference sees the
     * parent's -1 default, not the value read here.
     */
    public int type;


    public LinkVideoMessage(JSONObject json) {
        super(json);
        if (json != null) {
            reqType = json.optInt("reqType");
            hId = json.optLong("hId");
            roomId = json.optString("roomId");
            anchorId = json.optString("anchorId");
            aName = json.optString("aName");
            pushType = json.optString("pushType");
            resp = json.optInt("resp");
            avatar = json.optString("avatar");
            toRid = json.optString("toRid");
            type = json.optInt("type");
        }

    }
}
