/*
 * Plain record of a user profile, filled from a JSON object by fromJson and printed field by field
 * by toString.
 */
package app.wechat;

import org.json.JSONArray;
import org.json.JSONObject;

public class WxUserInfo {

    public String openId;  // 普通用户的标识
    public String nickname;    // 普通用户昵称
    public int sex;    // 普通用户性别
    public String province;    // 普通用户个人资料填写的省份
    public String city;        // 普通用户个人资料填写的城市
    public String country;     // 国家

    // 用户头像
    public String headImgUrl;

    // 用户特权信息，json数组格式
    public String privilege;

    // 用户统一标识
    public String unionId;

    /**
     * json must be non-null. Absent string keys become "" through optString, and an absent sex
     * becomes 0 through optInt.
     */
    public static WxUserInfo fromJson(JSONObject json) {
        WxUserInfo info = new WxUserInfo();
        info.openId = json.optString("openid");
        info.nickname = json.optString("nickname");
        info.sex = json.optInt("sex");
        info.province = json.optString("province");
        info.city = json.optString("city");
        info.country = json.optString("country");
        info.headImgUrl = json.optString("headimgurl");
        // The privilege array is kept as its JSON text. An absent or non-array value gives "[]",
        // so this field is never null after fromJson.
        JSONArray privilege = json.optJSONArray("privilege");
        info.privilege = privilege != null ? privilege.toString() : "[]";
        info.unionId = json.optString("unionid");
        return info;
    }

    @Override
    public String toString() {
        return "openid=" + openId +
                " nickname=" + nickname +
                " sex=" + sex +
                " province=" + province +
                " city=" + city +
                " country=" + country +
                " headimgurl=" + headImgUrl +
                " privilege=" + privilege +
                " unionid=" + unionId;
    }
}
