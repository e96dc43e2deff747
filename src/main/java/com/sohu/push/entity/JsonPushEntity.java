/*
 * Push message parsed from JSON. The constructor copies each known field once through
 * PushJsonUtils and also keeps the whole object. A missing or unreadable field becomes "" for
 * strings and -1 for msgId and type, so callers test for those values rather than for null.
 */
package com.sohu.push.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPushEntity implements IPushEntity {
    private JSONObject jsonObject;
    private long msgId;
    private String title;
    private String img;
    private String alert;
    private String url;
    private int type;
    private String extra;

    /**
     * Throws JSONException when the text is not a JSON object; field-level problems do not throw.
     */
    public JsonPushEntity(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public JsonPushEntity(JSONObject json) {
        // Kept so getJSONObject and toString give back the full payload, including fields that
        // have no getter here.
        this.jsonObject = json;
        this.msgId = PushJsonUtils.getJsonLong(jsonObject, "msgId");
        this.title = PushJsonUtils.getJsonString(jsonObject, "title");
        this.alert = PushJsonUtils.getJsonString(jsonObject, "alert");
        this.img = PushJsonUtils.getJsonString(jsonObject, "img");
        this.url = PushJsonUtils.getJsonString(jsonObject, "url");
        // A missing type, an empty string or a non-numeric value all end up as -1.
        this.type = PushJsonUtils.getJsonInt(jsonObject, "type");
        this.extra = PushJsonUtils.getJsonString(jsonObject, "extra");

    }

    @Override
    public String getAlert() {
        return alert;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public String getImg() {
        return img;
    }

    @Override
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public long getMsgId() {
        return msgId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Returns the JSON text of the stored object, not the parsed fields.
        return jsonObject.toString();
    }
}
