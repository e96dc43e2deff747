/*
 * Builds a chat user from a JSON object: id, a name with HTML markup stripped, role flags, mount,
 * monument and medal data, and a level. Each role flag is true only when its value is "1", and a
 * missing key defaults to "2", which gives false. The level key can override the vip, admin, guard
 * and monument values parsed earlier, so the order of the blocks matters. UserMessage and its
 * subclasses reuse this constructor through super.
 */
package com.valsaro.qfsdkpomelo.model;

import android.text.Html;
import android.text.TextUtils;

import org.json.JSONObject;

public class User {

    public String uid;
    public String userName;
    public boolean vip;
    public boolean admin;
    public boolean guard;
    public boolean starFan;
    public boolean anchor;
    /**
     * Stays 1 when json is null; otherwise the level key overwrites it, with "1" as the default
     * for a missing key.
     */
    public int level=1;

    public int pcarId;// 坐骑id
    public String pcarName;
    public int monumentId;
    public String monumentRank;
    public String medals;
    public boolean initialVip;

    public User(JSONObject json) {
        if (json != null) {
            uid = json.optString("userId");
            userName = json.optString("userName");
            if (!TextUtils.isEmpty(userName))
                userName = Html.fromHtml(userName).toString();
            admin = TextUtils.equals("1", json.optString("ifAdmin", "2"));
            vip = TextUtils.equals("1", json.optString("ifVip", "2"));
            guard = TextUtils.equals("1", json.optString("ifGuard", "2"));
            starFan = TextUtils.equals("1", json.optString("starFan", "2"));
            // Any non-empty ifAnchor value counts, including "0".
            anchor = !TextUtils.isEmpty(json.optString("ifAnchor"));

            String pcarId1 = json.optString("pcarId");
            if (!TextUtils.isEmpty(pcarId1))
                pcarId = Integer.parseInt(pcarId1);
            pcarName = json.optString("pcarName");

            String meid = json.optString("meid");
            if (!TextUtils.isEmpty(meid)) {
                monumentId = Integer.parseInt(meid);
            }
            monumentRank = json.optString("ml");
            medals = json.optString("medals");

            // Depends only on a positive meid, so a missing or "0" meid leaves it false.
            initialVip = monumentId > 0;

            // Left-pads the rank to three digits: "7" becomes "007" and "42" becomes "042". An
            // empty rank matches neither branch and stays empty.
            if (initialVip && monumentRank.length() < 3) {
                if (monumentRank.length() == 1) {
                    monumentRank = "00" + monumentRank;
                } else if (monumentRank.length() == 2) {
                    monumentRank = "0" + monumentRank;
                }
            }


            // level may be a plain number or "level_vip_admin_guard_rank"
            String level1 = json.optString("level", "1");
            if (!TextUtils.isEmpty(level1)) {
                // Values of at most two characters, such as "15", are parsed as a plain number.
                // Longer values are split on underscores, so "20_1_0_1_5" sets level 20, vip true,
                // admin false, guard true, initialVip true and rank "005". A three-digit plain
                // level such as "100" also takes this branch and still parses, because s[0] is the
                // whole string.
                if (level1.length()>2){
                    String[] s = level1.split("_");
                    if (s.length>0){
                        level= Integer.parseInt(s[0]);
                        if (s.length>1){
                            vip=TextUtils.equals("1",s[1]);
                            if (s.length>2){
                                admin=TextUtils.equals("1",s[2]);
                                if (s.length>3){
                                    guard=TextUtils.equals("1",s[3]);
                                    if (s.length>4) {
                                        // A rank segment of "0" leaves initialVip and monumentRank
                                        // as they were set from meid and ml.
                                        if (!TextUtils.equals("0", s[4])) {
                                            initialVip=true;
                                            if (s[4].length() == 1) {
                                                monumentRank = "00" + s[4];
                                            } else if (s[4].length() == 2) {
                                                monumentRank = "0" + s[4];
                                            } else {
                                                monumentRank =  s[4];
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }else {
                    level= Integer.parseInt(level1);
                }
            }

        }
    }

}
