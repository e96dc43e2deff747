/*
 * Extends the parsed user with the content of one IM message: timestamp, text, target user, coin
 * values, entry source and a founding-badge rank. The constructor reads these after User has read
 * the sender fields, and it decodes HTML in the text and in the target name. buildWelcomeMsg,
 * getToUserName and isTallToSB derive display values from the parsed fields.
 */
package com.sohu.qianfan.im.bean;

import android.text.Html;
import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

public class UserMessage extends User {
    /**
     * Stays -1 until a caller assigns a type; MessageHistory sets it to 3 or 4.
     */
    public int type = -1;
    /**
     * Read from "timeStamp"; MessageHistory sorts on this value, newest first.
     */
    public long time;
    public String msg;
    public String msgType;
    public String tUserId;
    public String tUserName;
    /**
     * Differs from tUserName only in case; getToUserName falls back to it.
     */
    public String tuserName;
    public int tuserIfDiamondVip;
    public String coin;
    public String coin7day;
    public int drive;
    public int referFrom;
    public boolean isHistory;   //是否为历史加入
    /**
     * 强制显示类型，例如，这条消息的类型为PCHAT(私聊)，但需要在聊天列表显示，则forceShow为2
     * 1 最后一条显示正常，直接替换; 其它情况则写入缓存
     */
    public int forceShow;
    public long tick;
    /** Founding-member badge (older room): a positive "meid" marks it; its rank "ml" padded to three digits. */
    public boolean initialVip;
    public String monumentRank;

    public UserMessage(JSONObject jsonObj) {
        super(jsonObj);
        if (jsonObj != null) {
            this.time = jsonObj.optLong("timeStamp");
            this.msg = jsonObj.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                msg = Html.fromHtml(msg).toString();
            }
            this.msgType = jsonObj.optString("msgType");
            this.tUserId = jsonObj.optString("tuserId");
            this.tUserName = jsonObj.optString("tuserName");
            this.tuserIfDiamondVip = jsonObj.optInt("tuserIfDiamondVip");
            this.coin = jsonObj.optString("coin");
            this.coin7day = jsonObj.optString("coin7day");
            if (!TextUtils.isEmpty(tUserName)) {
                tUserName = Html.fromHtml(tUserName).toString();
            }
            this.drive = jsonObj.optInt("drive");
            this.referFrom = jsonObj.optInt("referFrom");
            this.forceShow=jsonObj.optInt("forceShow");
            // Any "meid" above 0 sets the badge; a missing key reads as 0.
            this.initialVip = jsonObj.optInt("meid") > 0;
            // Read as text from the same "ml" key that User reads as an int.
            this.monumentRank = jsonObj.optString("ml");
            // Padding runs only when the badge is set: "7" becomes "007" and "42" becomes "042",
            // while an empty string or three or more characters stay unchanged.
            if (initialVip && monumentRank.length() < 3) {
                if (monumentRank.length() == 1) {
                    monumentRank = "00" + monumentRank;
                } else if (monumentRank.length() == 2) {
                    monumentRank = "0" + monumentRank;
                }
            }
        }
    }

    public String buildWelcomeMsg() {
        StringBuilder sb = new StringBuilder();
        // Codes 10, 11 and 12 add a source phrase; any other value, including the default 0, gives
        // the bare text.
        switch (this.referFrom) {
            case 10:
                sb.append("看了小视频" + " ").append("来捧场");
                break;
            case 11:
                sb.append("通过个人空间").append(" ").append("来了");
                break;
            case 12:
                sb.append("通过分享页面").append(" ").append("来了");
                break;
            default:
                sb.append("来了");
        }
        return sb.toString();
    }

    public String getToUserName() {
        // An empty or null tUserName falls back to tuserName, which may itself be null.
        if (TextUtils.isEmpty(tUserName))
            return tuserName;
        return tUserName;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "type : %d,time : %s,msg : %s," +
                "msgType : %s,tUserId : %s,tUserName : %s,drive : %d,orign : %d;", type, time, msg, msgType, tUserId, tUserName, drive, referFrom);
    }

    public boolean isTallToSB() {
        // True only when msgType is exactly "1"; null or any other text gives false.
        return TextUtils.equals(msgType, "1");
    }
}
