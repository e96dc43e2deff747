/*
 * Parses a broadcast naming a wish winner, with display text, link and wish description, and tells
 * whether a given uid is that winner. Missing keys read as empty strings, while a null object
 * leaves every field null.
 */
package com.sohu.qianfansdk.lucky.bean.broadcast;

import android.text.TextUtils;

import org.json.JSONObject;

public class WishedLuckyUserBroadcast {

    //用户ID
    public String uid;
    //用户昵称
    public String nickname;
    public String unId;
    //用户头像
    public String avatar;
    //标题
    public String title;
    //副标题
    public String subTitle;

    //链接
    public String url;
    //心愿描述
    public String wishDescn;

    public WishedLuckyUserBroadcast(JSONObject jsonObject) {
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
            url = jsonObject.optString("url");
            wishDescn = jsonObject.optString("wishDescn");
            avatar = jsonObject.optString("avatar");
            uid = jsonObject.optString("uid");
            nickname = jsonObject.optString("nickname");
            unId = jsonObject.optString("unId");
        }
    }

    //是否是幸运儿
    public boolean isLuckyUser(String uid) {
        // A null or empty argument never matches, even when the broadcast's own uid is empty;
        // otherwise the comparison is an exact string match.
        return !TextUtils.isEmpty(uid) && TextUtils.equals(uid, this.uid);
    }
}
