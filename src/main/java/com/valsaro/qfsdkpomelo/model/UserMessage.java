/*
 * Extends User with the contents of one chat message: time, body, message type, the target anchor
 * or room-admin id and name, and a drive flag. The User constructor runs first, and then these
 * fields are read from the same JSON. HTML markup is removed from the body and from the target
 * name.
 */
package com.valsaro.qfsdkpomelo.model;

import android.text.Html;
import android.text.TextUtils;

import org.json.JSONObject;

public class UserMessage extends User {
    /**
     * Starts at -1 and is not read from JSON in this class; action is likewise not set anywhere in
     * this class.
     */
    public int type = -1;

    public String time;
    public String msg;
    public String msgType;    // 0:普通;1:主播加大
    public String tUserId;    // 主播/房管管理员id
    public String tUserName;    // 主播/房管管理员 昵称
    public boolean action;
    public boolean drive;

    public UserMessage(JSONObject json) {
        super(json);
        if (json != null) {
            time = json.optString("time");
            msg = json.optString("msg");
            if (!TextUtils.isEmpty(msg))
                msg = Html.fromHtml(msg).toString();

            msgType = json.optString("msgType");

            tUserId = json.optString("tuserId");
            tUserName = json.optString("tuserName");
            if (!TextUtils.isEmpty(tUserName))
                tUserName = Html.fromHtml(tUserName).toString();

            // True only for the exact string "1"; a missing key gives an empty string and
            // therefore false.
            drive = TextUtils.equals(json.optString("drive"), "1");
        }
    }

    /**
     * True only when msgType is exactly "1"; an empty or missing msgType gives false.
     */
    public boolean isTallToSB() {
        return TextUtils.equals(msgType, "1");
    }

    @Override
    public String toString() {
        return "UserMessage{" +
                "type=" + type +
                ", time='" + time + '\'' +
                ", msg='" + msg + '\'' +
                ", msgType='" + msgType + '\'' +
                ", tUserId='" + tUserId + '\'' +
                ", tUserName='" + tUserName + '\'' +
                ", action=" + action +
                ", drive=" + drive +
                '}';
    }
}
