/*
 * Parses the user part of an IM event from JSON and serves the user's level. The constructor
 * copies fields with opt defaults, decodes HTML in the names, and passes the level string to
 * compatLevel. compatLevel accepts a plain number or an underscore form and fills both the string
 * and the cached int. getLevel prefers the cached int and falls back to the string, and setLevel
 * overrides the int only.
 */
package com.sohu.qianfan.im.bean;

import android.text.Html;
import android.text.TextUtils;

import com.sohu.qianfan.im.websocket.IMBaseEventPacket;

import app.util2.JsonListParser;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class User extends IMBaseEventPacket {

    public String uid;
    public String unid;//用户id
    public String userName; //用户昵称
    public String avatar; //用户头像
    public int ifAdmin; //用户是不是房管 1是0不是
    public int adminType;
    public int ml;
    public int ifGuard;
    public int ifVip;
    public int ifDiamondVip;
    public List<MedalBean> medalList;
    public String pcarName;
    /**
     * Stays "1" when there is no JSON or the level is empty, and may keep a ".0" suffix.
     */
    private String level = "1";
    /**
     * Cached numeric level; it is 0 until compatLevel or setLevel sets it, and 0 sends getLevel
     * back to the string.
     */
    private int lv;
    /**
     * 用户pcar的ID
     */
    public int pcarId;
    public int secret;
    public String rName;
    public int isLuckyNum; //是否是靓号 0不是
    public String entranceSvga; // pag进场动画


    public User(JSONObject jsonObject) {
        // A null object leaves every field at its default, so level stays "1" and lv stays 0.
        if (jsonObject != null) {
            this.setChan(jsonObject.optString("chan"));
            this.isLuckyNum = jsonObject.optInt("isLuckyNum");
            JSONArray jsonArray = jsonObject.optJSONArray("medalList");
            if (jsonArray != null) {
                // medalList stays null when the key is absent.
                medalList = JsonListParser.parseList(jsonArray.toString(), MedalBean.class);
            }
            this.unid = jsonObject.optString("unid");
            this.uid = jsonObject.optString("userId");
            this.userName = jsonObject.optString("userName");
            if (!TextUtils.isEmpty(userName)) {
                // Html.fromHtml decodes entities and drops tags, so "A&amp;B" becomes "A&B".
                userName = Html.fromHtml(userName).toString();
            }
            this.avatar = jsonObject.optString("avatar");
            this.ifAdmin = jsonObject.optInt("ifAdmin");
            this.adminType = jsonObject.optInt("adminType");
            this.ml = jsonObject.optInt("ml");
            this.ifGuard = jsonObject.optInt("ifGuard");
            this.ifVip = jsonObject.optInt("ifVip");
            this.ifDiamondVip = jsonObject.optInt("ifDiamondVip");

            String str = jsonObject.optString("pcarId");
            // pcarId arrives as text; it stays 0 when empty, and a non-numeric value makes
            // parseInt throw out of the constructor.
            if (!TextUtils.isEmpty(str)) {
                this.pcarId = Integer.parseInt(str);
            }
            this.secret = jsonObject.optInt("secret", 0);

            this.rName = jsonObject.optString("rName");
            if(!TextUtils.isEmpty(rName)){
                rName = Html.fromHtml(rName).toString();
            }
            this.pcarName = jsonObject.optString("pcarName");
            String level = jsonObject.optString("level", "1");
            compatLevel(level);

        }
    }

    /**
     * 用户等级兼容
     *
     * @param level 旧的 整数字符串｜新的 eg. 16_6
     */
    public void compatLevel(@Nullable String level) {
        // Null or empty input returns at once and keeps the previous level and lv.
        if (TextUtils.isEmpty(level))
            return;
        //旧的形式
        if (level.length() <= 2 || level.endsWith(".0")) {
            // Short or ".0" values are the numeric form: "5" gives lv 5, and "12.0" is stored as
            // "12.0" while lv becomes 12.
            this.level = level;
            lv = Integer.parseInt(level.endsWith(".0") ? level.substring(0, level.length() - 2) : level);
        } else {
            // Longer values are split on "_" and the first part is used: "16_6" gives level "16"
            // and lv 16, while "123" has no underscore and gives 123.
            String[] levels = level.split("_");
            if (levels.length > 0) {
                this.level = levels[0];
                lv = Integer.parseInt(levels[0]);
            }
        }
    }

    public int getLevel() {
        // A cached value of 1 or more is returned; otherwise the string is parsed, so the default
        // "1" returns 1.
        if (lv >= 1) {
            return lv;
        }
        try {
            return Integer.parseInt(level);
        } catch (Exception e) {
            // When the string does not parse, as with "12.0", compatLevel derives lv from it
            // again, and that value is returned.
            compatLevel(level);
        }
        return lv;
    }

    public void setLevel(int level) {
        // Only the cached int changes and the string keeps its old value; setting 0 sends getLevel
        // back to the string.
        lv = level;
    }

}
