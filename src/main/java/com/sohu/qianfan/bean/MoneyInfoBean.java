/*
 * Carries an account's coin figures, its binding and freeze flags, and upper and lower extract
 * limits with their tip texts, and moves them between Android components as a Parcelable.
 * writeToParcel flattens the fields in a fixed order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order. A Parcel carries no field names, so the two
 * sequences must stay aligned, or values silently land in the wrong fields. The getters and
 * setters only read and assign fields.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MoneyInfoBean implements Parcelable {

    private int coin;
    private int coinFronzen;
    private boolean isFrozen;
    private boolean isBindMobile;
    private boolean isBindWechat;
    private int extractUpperLimit;
    private String extractUpperLimitTips;
    private int extractLowerLimit;
    private String extractLowerLimitTips;
    private boolean isExtracting;
    private String extractingStatusTips;
    private boolean isCaptchaShow;

    /**
     * Leaves every int at 0, every boolean false and every String null until the setters fill
     * them.
     */
    public MoneyInfoBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean travels as one byte, 1 for true and 0 for false. A new field needs a
        // matching read at the same position in the Parcel constructor.
        dest.writeInt(this.coin);
        dest.writeInt(this.coinFronzen);
        dest.writeByte(this.isFrozen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBindMobile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBindWechat ? (byte) 1 : (byte) 0);
        dest.writeInt(this.extractUpperLimit);
        dest.writeString(this.extractUpperLimitTips);
        dest.writeInt(this.extractLowerLimit);
        dest.writeString(this.extractLowerLimitTips);
        dest.writeByte(this.isExtracting ? (byte) 1 : (byte) 0);
        dest.writeString(this.extractingStatusTips);
        dest.writeByte(this.isCaptchaShow ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Any nonzero byte becomes true, so a written
     * 1 restores true, and a String written as null comes back as null.
     */
    public MoneyInfoBean(Parcel in) {
        this.coin = in.readInt();
        this.coinFronzen = in.readInt();
        this.isFrozen = in.readByte() != 0;
        this.isBindMobile = in.readByte() != 0;
        this.isBindWechat = in.readByte() != 0;
        this.extractUpperLimit = in.readInt();
        this.extractUpperLimitTips = in.readString();
        this.extractLowerLimit = in.readInt();
        this.extractLowerLimitTips = in.readString();
        this.isExtracting = in.readByte() != 0;
        this.extractingStatusTips = in.readString();
        this.isCaptchaShow = in.readByte() != 0;
    }

    /**
     * Returns 0 because only ints, bytes and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild an instance, and newArray to allocate a typed
     * array of the given size whose slots all start null.
     */
    public static final Creator<MoneyInfoBean> CREATOR = new Creator<MoneyInfoBean>() {
        @Override
        public MoneyInfoBean createFromParcel(Parcel source) {
            return new MoneyInfoBean(source);
        }

        @Override
        public MoneyInfoBean[] newArray(int size) {
            return new MoneyInfoBean[size];
        }
    };

    public int getCoin() {
        return coin;
    }

    public int getCoinFronzen() {
        return coinFronzen;
    }

    public int getExtractLowerLimit() {
        return extractLowerLimit;
    }

    public String getExtractLowerLimitTips() {
        return extractLowerLimitTips;
    }

    public int getExtractUpperLimit() {
        return extractUpperLimit;
    }

    public String getExtractUpperLimitTips() {
        return extractUpperLimitTips;
    }

    public String getExtractingStatusTips() {
        return extractingStatusTips;
    }

    public boolean isBindMobile() {
        return isBindMobile;
    }

    public boolean isBindWechat() {
        return isBindWechat;
    }

    public boolean isCaptchaShow() {
        return isCaptchaShow;
    }

    public boolean isExtracting() {
        return isExtracting;
    }

    public boolean isFrozen() {
        return isFrozen;
    }

    public void setBindMobile(boolean bindMobile) {
        isBindMobile = bindMobile;
    }

    public void setBindWechat(boolean bindWechat) {
        isBindWechat = bindWechat;
    }

    public void setCaptchaShow(boolean captchaShow) {
        isCaptchaShow = captchaShow;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCoinFronzen(int coinFronzen) {
        this.coinFronzen = coinFronzen;
    }

    public void setExtractLowerLimit(int extractLowerLimit) {
        this.extractLowerLimit = extractLowerLimit;
    }

    public void setExtractLowerLimitTips(String extractLowerLimitTips) {
        this.extractLowerLimitTips = extractLowerLimitTips;
    }

    public void setExtractUpperLimit(int extractUpperLimit) {
        this.extractUpperLimit = extractUpperLimit;
    }

    public void setExtractUpperLimitTips(String extractUpperLimitTips) {
        this.extractUpperLimitTips = extractUpperLimitTips;
    }

    public void setExtracting(boolean extracting) {
        isExtracting = extracting;
    }

    public void setExtractingStatusTips(String extractingStatusTips) {
        this.extractingStatusTips = extractingStatusTips;
    }

    public void setFrozen(boolean frozen) {
        isFrozen = frozen;
    }
}
