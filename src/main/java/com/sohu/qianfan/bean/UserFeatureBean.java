/*
 * Holds a user's profile card data in separate parts: focus counts in f, role flags, user details,
 * other info, menu permissions, anchor-only data and faction data. Getters null-check their part
 * and return "", null, 0 or false when it is missing. Integer flags become booleans by comparing
 * with 1 or by testing for a positive value. setFocus updates the focus flag and the fan count
 * text together, and setExtraDatas fills the user part from a RoomGuardsBean, creating it when
 * absent.
 */
package com.sohu.qianfan.bean;

import com.sohu.qianfan.utils.TextWidthUtils;
import android.text.TextUtils;

import com.sohu.qianfan.im.bean.MedalBean;


import java.util.List;

public class UserFeatureBean {

    private Focus f;
    private Medals role;
    public DealUser user;
    public OtherInfo other;
    private Menus menus;
    private AnchorOnly an;

    /**
     * Moves the fan count text by one and clamps it at zero: "12" with isFollow true gives "13",
     * "0" with isFollow false gives "0", and a null or empty value becomes "1" or "0". Only
     * setFocus calls it, after checking that f is non-null.
     */
    private void updateFansNum(boolean isFollow) {
        if (TextUtils.isEmpty(f.fans)) {
            f.fans = isFollow ? "1" : "0";
        } else {
            // Text that is not a whole number, or lies outside long range, makes parseLong throw;
            // the exception is swallowed and fans keeps its old text.
            try {
                long fansNum = Long.parseLong(f.fans);
                fansNum = isFollow ? ++fansNum : --fansNum;
                fansNum = fansNum < 0 ? 0 : fansNum;
                f.fans = fansNum + "";
            } catch (Exception e) {
            }
        }
    }

    public String getAnchorNotice() {
        return an == null ? null : an.notice;
    }

    public String getFactionName() {
        // league is declared further down; the faction getters return "" or 0 when it is null.
        return league == null ? "" : league.name;
    }

    public String getFactionAvatar() {
        return league == null ? "" : league.pic;
    }

    /**
     * Returns the raw admin value, while getIfAdmin only tells whether that value is positive.
     */
    public int getAdminType() {
        return role == null ? 0 : role.admin;
    }

    public int getFactionRole() {
        return league == null ? 0 : league.role;
    }

    public int getFactionLeagueId() {
        return league == null ? 0 : league.leagueId;
    }


    public String getFocus() {
        return f == null ? "" : f.focus;
    }

    public List<String> getUserFrames() {
        return user == null ? null : user.frames;
    }

    public String getFans() {
        return f == null ? "" : f.fans;

    }

    /**
     * True only for the exact sex string "1".
     */
    public boolean isMan() {
        return user != null && TextUtils.equals("1", user.sex);
    }

    public boolean getIfAnAnchor() {
        return user != null && user.ifAnchor > 0;
    }

    public boolean getIfDiamondVip() {
        return user != null && user.ifDiamondVip == 1;
    }

    /**
     * Any non-zero value counts here, while RoomGuardsBean.isLuckyNum needs exactly 1.
     */
    public boolean isLuckyNum() {
        if (user == null) return false;
        return user.isLuckyNum != 0;
    }


    public String getUid() {
        return user == null ? "" : user.userId;
    }

    public String getCardBg() {
        return user == null ? null : user.cardBg;
    }

    public String getCargBgFontColor() {
        return user == null ? null : user.cardBgFontColor;
    }

    public String getUnId() {
        return user == null ? "" : user.unId;
    }

    public String getSignature() {
        return user == null ? null : user.userSignature;
    }

    public String getNickname() {
        return user == null ? "" : user.username;
    }

    public String getAvatar() {
        return user == null ? "" : user.avatar;
    }

    public String getAProvince() {
        return user == null ? "" : user.aProvince;
    }

    public String getACity() {
        return user == null ? "" : user.aCity;
    }

    public String getCity() {
        return user == null ? "" : user.city;
    }

    /**
     * The result is either a user.level that TextWidthUtils.isNumeric accepts, or "0".
     */
    public String getLevel() {
        return user == null || !TextWidthUtils.isNumeric(user.level) ? "0" : user.level;
    }

    public boolean getIfVip() {
        return role != null && role.vip == 1;
    }

    public boolean getIfGuard() {
        return role != null && role.guard == 1;
    }

    public boolean getIfAdmin() {
        return role != null && role.admin > 0;
    }

    public String getIpTerritory() {
        return other == null ? "" : other.ipInfo;
    }

    public boolean isCanWel() {
        return menus != null && menus.canWel == 1;
    }

    public boolean isCanDeal() {
        return menus != null && menus.canDeal == 1;
    }

    public boolean getIfFbMsg() {
        return menus != null && menus.banmsg == 1;
    }

    public boolean getIfKickOut() {
        return menus != null && menus.kickout == 1;
    }

    /**
     * Does nothing when f is null; otherwise, e.g., following with fans "12" sets isFocus to 1 and
     * fans to "13".
     */
    public void setFocus(boolean isFocus) {
        if (f != null) {
            f.isFocus = isFocus ? 1 : 0;
            updateFansNum(isFocus);
        }
    }

    public List<String> getUserLabels() {
        return an == null ? null : an.sign;
    }

    public boolean isUserFocus() {
        return f != null && f.isFocus == 1;
    }

    /**
     * Copies uid unconditionally and username always, but level and avatar only under the
     * conditions below.
     */
    public void setExtraDatas(RoomGuardsBean guardsBean) {
        if (user == null) user = new DealUser();
        this.user.userId = guardsBean.getUid();
        // getLevel yields level or lv; a null or empty result keeps the level already stored.
        if (!TextUtils.isEmpty(guardsBean.getLevel())) {
            this.user.level = guardsBean.getLevel();
        }
        // getNickname decodes HTML and may return null or "", which then replaces username.
        this.user.username = guardsBean.getNickname();
        // An avatar that is already present is kept, so the guard bean's avatar only fills a gap.
        if (TextUtils.isEmpty(this.user.avatar) && !TextUtils.isEmpty(guardsBean.getAvatar())) {
            this.user.avatar = guardsBean.getAvatar();
        }
    }

    public LeagueBean league;

    /**
     * These nested classes are non-static, so each instance holds a reference to an enclosing
     * UserFeatureBean.
     */
    public class LeagueBean {
        public int role;
        public int leagueId;
        public String pic;
        public String name;
    }

    public class Medals {
        public int vip;
        public int guard;
        public int anchor;
        public int admin;
        public int qfAd;
    }

    public class AnchorOnly {
        public List<String> sign;
        public String notice;
    }

    public class OtherInfo {
        public String ipInfo;
    }

    public class Menus {
        public int canWel;
        public int canDeal;
        public int banmsg;
        public int kickout;
    }

    public class DealUser {
        public String userId;
        public String sex;
        public int ifAnchor;
        public String cardBg;
        public String cardBgFontColor;
        public String level;
        public String username;
        public String unId;
        public int isLuckyNum;
        public String city;
        public String aProvince;
        public String aCity;
        public List<String> frames;
        public int ifDiamondVip;
        public int ml;
        public String userSignature;
        public String avatar;
        public List<MedalBean> medalList;
    }

    public class Focus {
        public int isFocus;
        public String fans;
        public String focus;
    }
}
