package weibo;

import org.json.JSONObject;

/**
 * A Weibo account as users/show answers it: its uid and its screen name.
 */
public class WeiboUser {

    public String id;
    public String nickname;

    public static WeiboUser parse(JSONObject json) {
        WeiboUser user = new WeiboUser();
        user.id = json.optString("idstr", json.optString("id"));
        user.nickname = json.optString("screen_name");
        return user;
    }

    @Override
    public String toString() {
        return "WeiboUser{id=" + id + ", nickname=" + nickname + "}";
    }
}
