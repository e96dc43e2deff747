/*
 * Holds one user's account, level and anchor data and passes it between components as a
 * Parcelable. Most fields are private with plain accessors, and a few methods derive a flag from
 * two fields at once. writeToParcel and the Parcel constructor share one field order, which starts
 * with roomId and differs from the declaration order. loginTag, frozen and deviceFrozen are not in
 * that order, so a copy rebuilt from a Parcel has them at their defaults.
 */
package com.sohu.qianfan.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

public class UserInfoBean implements Parcelable {

    private boolean loginTag;
    private String userId;
    private String unId;
    private String avatar;
    private String nickname;
    private int focusCount;
    private int fansCount;
    private int level;
    private long coin;
    private int bean;
    private int isVip;
    private int isAnchor;
    private int anchorLv;
    private String mobile;
    private long userLvCount;
    private int frozen;
    private int deviceFrozen;
    private int hasCar;
    private int isGuard;
    /**
     * Starts at 100, so a new bean reports 100 until a setter or the Parcel constructor replaces
     * it. anchorLvCount and anchorLvTotal below start at 0.
     */
    private long userLvTotal = 100;
    private long anchorLvCount, anchorLvTotal;
    public String roomId;

    private boolean realNameChecked;

    public boolean isRealNameChecked() {
        return realNameChecked;
    }

    public void setRealNameChecked(boolean realNameChecked) {
        this.realNameChecked = realNameChecked;
    }

    /**
     * No method here sets this value, and it is not parceled.
     */
    public int getDeviceFrozen() {
        return deviceFrozen;
    }

    public int getFrozen() {
        return frozen;
    }

    public long getAnchorLvTotal() {
        return anchorLvTotal;
    }

    public void setAnchorLvTotal(long anchorLvTotal) {
        this.anchorLvTotal = anchorLvTotal;
    }

    public long getAnchorLvCount() {
        return anchorLvCount;
    }

    public void setAnchorLvCount(long anchorLvCount) {
        this.anchorLvCount = anchorLvCount;
    }

    public UserInfoBean() {
    }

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

    private int signType;
    private boolean isJuvenile;

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    /**
     * True only when both conditions hold. For example, isAnchor 1 with signType 7 gives true,
     * while isAnchor 1 with signType 3, or isAnchor 0 with signType 7, gives false.
     */
    public boolean isNationwideAnchor() {
        return isAnchor == 1 && signType == 7;
    }

    public boolean isJuvenile() {
        return isJuvenile;
    }
    public void setJuvenile(boolean juvenile) {
        isJuvenile = juvenile;
    }

    public String getMobile() {
        return mobile;
    }

    private int cash;
    private boolean isLucklyNum;

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public boolean isLucklyNum() {
        return isLucklyNum;

    }

    public void setLucklyNum(boolean lucklyNum) {
        isLucklyNum = lucklyNum;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getAnchorLv() {
        return anchorLv;
    }

    public void setAnchorLv(int anchorLv) {
        this.anchorLv = anchorLv;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getBean() {
        return bean;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(int focusCount) {
        this.focusCount = focusCount;
    }

    /**
     * Reads and writes the fansCount field, despite the different accessor name.
     */
    public int getFensCount() {
        return fansCount;
    }

    public void setFensCount(int currentFansCount) {
        this.fansCount = currentFansCount;
    }

    public int getHasCar() {
        return hasCar;
    }

    public void setHasCar(int hasCar) {
        this.hasCar = hasCar;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Decodes HTML entities and stores the decoded text back into the field, so every later call
     * and writeToParcel see that text. For example, "Tom &amp; Jerry" becomes "Tom & Jerry". Each
     * call decodes again, so "&amp;lt;" turns into "&lt;" on the first call and "<" on the second.
     * A null or empty name is returned unchanged.
     */
    public String getNickname() {
        if (!TextUtils.isEmpty(nickname)) {
            nickname = Html.fromHtml(nickname).toString();
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    /**
     * True only for an anchor (isAnchor equal to 1) whose realNameChecked flag is set; either
     * condition alone gives false.
     */
    public boolean getRealNameAnchor() {
        return isAnchor == 1 && realNameChecked;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setLoginTag(boolean loginTag) {
        this.loginTag = loginTag;
    }

    public boolean isLoginTag() {
        return loginTag;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.userId);
        dest.writeString(this.unId);
        dest.writeString(this.avatar);
        // Writes the stored field, which is HTML-decoded only if getNickname ran before this call.
        dest.writeString(this.nickname);
        dest.writeInt(this.focusCount);
        dest.writeInt(this.fansCount);
        dest.writeInt(this.level);
        dest.writeLong(this.coin);
        dest.writeInt(this.bean);
        dest.writeLong(this.userLvCount);
        dest.writeLong(this.userLvTotal);
        dest.writeInt(this.hasCar);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isGuard);
        dest.writeString(this.mobile);
        dest.writeInt(this.isAnchor);
        dest.writeInt(this.anchorLv);
        dest.writeInt(this.signType);
        // Each boolean goes out as one byte, 1 or 0.
        dest.writeByte((byte) (this.isLucklyNum ? 1 : 0));
        dest.writeByte((byte) (this.realNameChecked ? 1 : 0));
        dest.writeLong(this.anchorLvTotal);
        dest.writeLong(this.anchorLvCount);
        dest.writeInt(this.cash);
        dest.writeByte((byte) (this.isJuvenile ? 1 : 0));
    }

    /**
     * Mirrors writeToParcel field for field, and any nonzero byte reads as true. Field
     * initializers run before this body, so fields outside the parcel keep their defaults.
     * userLvTotal's default of 100 is overwritten by the parceled value.
     */
    public UserInfoBean(Parcel in) {
        this.roomId = in.readString();
        this.userId = in.readString();
        this.unId = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.focusCount = in.readInt();
        this.fansCount = in.readInt();
        this.level = in.readInt();
        this.coin = in.readLong();
        this.bean = in.readInt();
        this.userLvCount = in.readLong();
        this.userLvTotal = in.readLong();
        this.hasCar = in.readInt();
        this.isVip = in.readInt();
        this.isGuard = in.readInt();
        this.mobile = in.readString();
        this.isAnchor = in.readInt();
        this.anchorLv = in.readInt();
        this.signType = in.readInt();
        this.isLucklyNum = in.readByte() != 0;
        this.realNameChecked = in.readByte() != 0;
        this.anchorLvTotal = in.readLong();
        this.anchorLvCount = in.readLong();
        this.cash = in.readInt();
        this.isJuvenile = in.readByte() != 0;
    }

    /**
     * The framework uses this static CREATOR to rebuild beans, and arrays of them, from a Parcel.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            return new UserInfoBean(source);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
