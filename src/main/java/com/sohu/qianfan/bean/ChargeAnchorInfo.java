package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A private (paid) show as the lock-code lookup gives it: the anchor, the show's price and cover,
 * whether the user has paid, and the rooms to play. result 0 means the show can be entered.
 * The lock code itself is not in the answer: the caller sets it. Parcelable: the private show
 * screen gets it in its start intent.
 */
public class ChargeAnchorInfo implements Parcelable {

    private String anchorId;
    private String nickname;
    private String avatar;
    private String cover;
    private int cost;
    private int ifCharge;
    private int result;
    private String roomId;
    private String oriRoomId;
    private String code;

    public ChargeAnchorInfo() {
    }

    protected ChargeAnchorInfo(Parcel in) {
        anchorId = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        cover = in.readString();
        cost = in.readInt();
        ifCharge = in.readInt();
        result = in.readInt();
        roomId = in.readString();
        oriRoomId = in.readString();
        code = in.readString();
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    /** The price in coins; 0 for a free show. */
    public int getCost() {
        return cost;
    }

    /** 1 when the user has already paid for the show. */
    public int getIfCharge() {
        return ifCharge;
    }

    public int getResult() {
        return result;
    }

    /** The paid room. */
    public String getRoomId() {
        return roomId;
    }

    /** The anchor's usual room. */
    public String getOriRoomId() {
        return oriRoomId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(anchorId);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(cover);
        dest.writeInt(cost);
        dest.writeInt(ifCharge);
        dest.writeInt(result);
        dest.writeString(roomId);
        dest.writeString(oriRoomId);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChargeAnchorInfo> CREATOR = new Creator<ChargeAnchorInfo>() {
        @Override
        public ChargeAnchorInfo createFromParcel(Parcel in) {
            return new ChargeAnchorInfo(in);
        }

        @Override
        public ChargeAnchorInfo[] newArray(int size) {
            return new ChargeAnchorInfo[size];
        }
    };
}
