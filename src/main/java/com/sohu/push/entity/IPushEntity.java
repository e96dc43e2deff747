/*
 * Read-only view of one push message: its id, type, display fields, extra payload and the JSON it
 * came from.
 */
package com.sohu.push.entity;

import org.json.JSONObject;

public interface IPushEntity {
    public long getMsgId();

    public int getType();

    public String getImg();

    public String getUrl();

    public String getTitle();

    public String getAlert();

    public String getExtra();

    public JSONObject getJSONObject();
}
