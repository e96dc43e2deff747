/*
 * Holds one room member's identity, display fields and role flags, and passes them between Android
 * components as a Parcelable. Role flags are stored as strings and read as booleans by comparing
 * with "1", and the int setters store decimal text so those getters read the value back the same
 * way. writeToParcel and the Parcel constructor must handle every field in the same order, and
 * CREATOR rebuilds beans through that constructor. UserFeatureBean.setExtraDatas copies uid,
 * level, nickname and avatar out of it, choosing through getLevel and getNickname.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.sohu.qianfan.im.bean.MedalBean;

import java.util.ArrayList;
import java.util.List;

public class RoomGuardsBean implements Parcelable {
    private String uid, lv, name, avatar;
    private String ifGuard, ifVip, ifDiamondVip, ifAdmin;
    /**
     * level and nickname are only assigned from a parcel; setLevel and setNickname write lv and
     * name instead.
     */
    private String nickname, level;
    private String honor;
    private String year, left, webp;
    private int adminType;

    private int isExpTop;
    private int isLuckyNum;

    private List<MedalBean> medalList;

    private boolean isOutline;

    public RoomGuardsBean(String uid, String lv, String name, String avatar) {
        this.uid = uid;
        this.lv = lv;
        this.name = name;
        this.avatar = avatar;
    }

    /**
     * Equality depends only on uid, so two beans for the same user with different levels or flags
     * are equal.
     */
    @Override
    public boolean equals(Object obj) {
        RoomGuardsBean r = ((RoomGuardsBean) obj);
        return this.uid.equals(r.uid);
    }


    /**
     * Returns level whenever it is non-null, even if empty, otherwise lv; e.g. level null and lv
     * "12" gives "12".
     */
    public String getLevel() {
        return level != null ? level : lv;
    }

    /**
     * Decodes HTML markup and entities to plain text, preferring name over nickname, and leaves
     * both fields as stored.
     */
    public String getNickname() {
        if (!TextUtils.isEmpty(name)) {
            return Html.fromHtml(name).toString();
        } else if (!TextUtils.isEmpty(nickname)) {
            return Html.fromHtml(nickname).toString();
        }
        // Reached when both are null or empty, so the result is name as stored, either null or "".
        return name;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.lv);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.ifVip);
        dest.writeString(this.ifGuard);
        dest.writeString(this.ifAdmin);
        dest.writeString(this.honor);
        dest.writeInt(this.adminType);
        dest.writeString(this.left);
        dest.writeString(this.year);
        dest.writeString(this.webp);
        dest.writeString(this.level);
        dest.writeString(this.nickname);
        dest.writeInt(this.isExpTop);
        dest.writeInt(this.isLuckyNum);
        // The boolean goes out as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isOutline ? (byte) 1 : (byte) 0);
        dest.writeString(this.ifDiamondVip);
        // The medal list travels as its size (-1 for none) and then each medal's fields.
        dest.writeInt(this.medalList == null ? -1 : this.medalList.size());
        if (this.medalList != null) {
            for (MedalBean medal : this.medalList) {
                // Each medal takes an int, an int and a string, the same three reads the
                // constructor makes per medal.
                dest.writeInt(medal.type);
                dest.writeInt(medal.showChat);
                dest.writeString(medal.attach);
            }
        }
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two reads of the same type
     * silently puts values in the wrong fields, and a type mismatch shifts every later read.
     */
    public RoomGuardsBean(Parcel in) {
        this.uid = in.readString();
        this.lv = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.ifVip = in.readString();
        this.ifGuard = in.readString();
        this.ifAdmin = in.readString();
        this.honor = in.readString();
        this.adminType = in.readInt();
        this.left = in.readString();
        this.year = in.readString();
        this.webp = in.readString();
        this.level = in.readString();
        this.nickname = in.readString();
        this.isExpTop = in.readInt();
        this.isLuckyNum = in.readInt();
        this.isOutline = in.readByte() != 0;
        this.ifDiamondVip = in.readString();
        int medalCount = in.readInt();
        // A count of -1 restores a null list, while 0 gives an empty one, so null and empty lists
        // come back as they went out.
        if (medalCount >= 0) {
            this.medalList = new ArrayList<>();
            for (int i = 0; i < medalCount; i++) {
                MedalBean medal = new MedalBean();
                medal.type = in.readInt();
                medal.showChat = in.readInt();
                medal.attach = in.readString();
                this.medalList.add(medal);
            }
        }
    }

    public int getAdminType() {
        return adminType;
    }


    public String getAvatar() {
        return avatar;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only for the exact string "1"; null, "0" or "2" give false, and getIfGuard and getIfVip
     * read their flags the same way.
     */
    public boolean getIfDiamondVip() {
        return TextUtils.equals(ifDiamondVip, "1");
    }


    public boolean getIfGuard() {
        return TextUtils.equals(ifGuard, "1");
    }


    public boolean getIfVip() {
        return TextUtils.equals(ifVip, "1");
    }


    public int getIsExpTop() {
        return isExpTop;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    public void setIfAdmin(int ifAdmin) {
        this.ifAdmin = ifAdmin + "";
    }

    /**
     * Stores the int as decimal text: 1 becomes "1", which getIfGuard reads as true, while 2
     * becomes "2" and reads as false.
     */
    public void setIfGuard(int ifGuard) {
        this.ifGuard = ifGuard + "";
    }

    public void setIfVip(int ifVip) {
        this.ifVip = ifVip + "";
    }

    /**
     * Parcel readers use it to rebuild beans through the Parcel constructor and to size arrays.
     */
    public static final Creator<RoomGuardsBean> CREATOR = new Creator<RoomGuardsBean>() {
        @Override
        public RoomGuardsBean createFromParcel(Parcel source) {
            return new RoomGuardsBean(source);
        }

        @Override
        public RoomGuardsBean[] newArray(int size) {
            return new RoomGuardsBean[size];
        }
    };

    /**
     * Prints lv under the label level and leaves out the flags, the medals and the level field.
     */
    @Override
    public String toString() {
        return "RoomGuardsBean{" +
                "uid='" + uid + '\'' +
                ", level='" + lv + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", year='" + year + '\'' +
                ", left='" + left + '\'' +
                '}';
    }

    public String getLeft() {
        return left;
    }

    public String getWebp() {
        return webp;
    }


    /**
     * Returns whether year equals "1", not the year text itself.
     */
    public boolean getYear() {
        return TextUtils.equals(year, "1");
    }


    public boolean isLuckyNum() {
        return isLuckyNum == 1;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<MedalBean> getMedalList() {
        return medalList;
    }

    public void setOutline(boolean outline) {
        isOutline = outline;
    }

    public boolean isOutline() {
        return isOutline;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setWebp(String webp) {
        this.webp = webp;
    }

    /**
     * True only when isExpTop is below 1 and the guard, lucky-number and VIP flags are all off;
     * e.g. isExpTop 0, ifGuard "0", isLuckyNum 0 and ifVip null give true. Admin and diamond-VIP
     * flags do not affect the result.
     */
    public boolean isNormalAudience() {
        return (getIsExpTop() < 1 && !getIfGuard() && !isLuckyNum() && !getIfVip());
    }

    /**
     * Writes lv, so getLevel returns the new value only while level is null.
     */
    public void setLevel(String level) {
        this.lv = level;
    }

    /**
     * Writes name, which getNickname checks first, so the value is used whenever it is non-empty.
     */
    public void setNickname(String nickname) {
        this.name = nickname;
    }
}
