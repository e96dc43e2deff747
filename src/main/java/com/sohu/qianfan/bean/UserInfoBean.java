/*
 * Holds a user's profile as private fields with getters and setters, plus a public roomId that
 * callers read and write directly. Two getters derive values: getNickname turns HTML-encoded text
 * into plain text and stores it back, and getSignAnchor combines isAnchor and signType into one
 * boolean. Unset numeric fields read as 0, and no setter checks its argument.
 */
package com.sohu.qianfan.bean;

import android.text.Html;
import android.text.TextUtils;

public class UserInfoBean {

    private String unId;
    private String userId;
    private String mobile;
    private String avatar;
    private long coin;
    private int level;
    private int focusCount;

    private String nickname;
    private int isAnchor;
    private int anchorLv;
    private int signType;
    private int isGuard;
    private int isVip;
    private int hasCar;
    private long userLvTotal;
    private long userLvCount;

    /**
     * Public and without accessors, unlike the other fields, so callers use it directly.
     */
    public String roomId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getBean() {
        return bean;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    /**
     * Declared below its accessors, which Java allows; it reads 0 until setBean is called.
     */
    private int bean;

    public long getUserLvCount() {
        return userLvCount;
    }

    public void setUserLvCount(long userLvCount) {
        this.userLvCount = userLvCount;
    }

    public long getUserLvTotal() {
        return userLvTotal;
    }

    public void setUserLvTotal(long userLvTotal) {
        this.userLvTotal = userLvTotal;
    }

    public int getHasCar() {
        return hasCar;
    }

    public void setHasCar(int hasCar) {
        this.hasCar = hasCar;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIsGuard() {
        return isGuard;
    }

    public void setIsGuard(int isGuard) {
        this.isGuard = isGuard;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Null or empty nicknames come back unchanged. Otherwise the decoded text replaces the stored
     * field, so each call decodes the previous result again: a stored "&amp;lt;" gives "&lt;" on
     * the first call and "<" on the second.
     */
    public String getNickname() {
        if (!TextUtils.isEmpty(nickname))
            nickname = Html.fromHtml(nickname).toString();
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * True only when isAnchor is exactly 1 and signType is 0, 1 or 2; for example, isAnchor 1 with
     * signType 3 gives false. Because signType defaults to 0, setting only isAnchor to 1 is enough
     * to get true.
     */
    public boolean getSignAnchor() {
        return isAnchor == 1 &&
                (signType == 0 || signType == 1 || signType == 2);
    }

    public int getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(int focusCount) {
        this.focusCount = focusCount;
    }


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public String getUnId() {
        return unId;
    }

    public void setUnId(String unId) {
        this.unId = unId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }


    public int getAnchorLv() {
        return anchorLv;
    }

    public void setAnchorLv(int anchorLv) {
        this.anchorLv = anchorLv;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }


}
