/*
 * Parses a lucky-winner broadcast from JSON and answers per-user queries. With type 0 the winners
 * come from the topUsers array, keyed by uid, each with its own bonus and url. Any other type,
 * including the default -1 when the key is missing, names a single winner through the top-level
 * uid, bonus and url. isLuckyUser, getUrl and getBonus all switch on type this way.
 */
package com.sohu.qianfansdk.lucky.bean.broadcast;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class KingLuckyBroadcast {

    //幸运儿UID
    public String uid;
    //份额
    private String bonus;
    //标题
    public String title;
    //分享文案
    public String shareText;
    //总金额
    public String totalBonus;
    //链接
    private String url;
    //分享标题
    public String shareTitle;

    public int type;

    //幸运儿, 以uid为键
    private HashMap<String, User> topUsers;

    public KingLuckyBroadcast(JSONObject jsonObject) {

        if (jsonObject != null) {

            title = jsonObject.optString("title");
            shareText = jsonObject.optString("shareText");
            shareTitle = jsonObject.optString("shareTitle");
            uid = jsonObject.optString("uid");
            bonus = jsonObject.optString("bonus");
            url = jsonObject.optString("url");
            totalBonus = jsonObject.optString("totalBonus");
            // Defaults to -1 when absent, so a broadcast without a type uses the single-winner
            // fields.
            type = jsonObject.optInt("type", -1);

            // Any exception while reading the array is swallowed, and the users parsed up to that
            // point are kept.
            try {
                JSONArray jsonArray = jsonObject.optJSONArray("topUsers");
                if (jsonArray != null) {
                    topUsers = new HashMap<>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject itemJsonObject = jsonArray.optJSONObject(i);
                        if (itemJsonObject != null) {
                            User user = new User(itemJsonObject);
                            // Entries without a uid are dropped, and a later entry with the same
                            // uid replaces the earlier one.
                            if (!TextUtils.isEmpty(user.uid))
                                topUsers.put(user.uid, user);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    //是否是幸运儿
    public boolean isLuckyUser(String uid) {
        if (type == 0) {
            // For type 0, an empty uid or a missing topUsers array gives false.
            return (!TextUtils.isEmpty(uid) && topUsers != null && topUsers.containsKey(uid));
        } else {
            // Other types need an exact match with the top-level uid; an empty argument never
            // matches.
            return !TextUtils.isEmpty(uid) && TextUtils.equals(uid, this.uid);
        }
    }

    //获取url
    public String getUrl(String uid) {
        // Type 0 returns the matched user's own url; otherwise, or when topUsers was never
        // created, the top-level url is returned.
        if (type == 0 && topUsers != null) {
            return topUsers.get(uid).url;
        }
        return url;
    }

    //获取份额
    public String getBonus(String uid) {
        // Same choice as getUrl: the per-user bonus for type 0, else the top-level bonus.
        if (type == 0 && topUsers != null) {
            return topUsers.get(uid).bonus;
        }
        return bonus;
    }

    public class User {
        public String uid;
        public String bonus;
        public String url;

        public User(JSONObject jsonObject) {
            if (jsonObject != null) {
                uid = jsonObject.optString("uid");
                bonus = jsonObject.optString("bonus");
                url = jsonObject.optString("url");
            }
        }
    }
}
