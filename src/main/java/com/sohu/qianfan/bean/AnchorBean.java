/*
 * Anchor profile data that can be passed between components as a Parcelable. Most accessors read
 * or write fields directly. getAname decodes HTML without storing the result, getAnchorCover falls
 * back to pic13, and getSevenDayCoin turns a null value into "" and stores it. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order and with the same types.
 * productId goes after fsName there, not in declaration order. A new field must be added at the
 * same position in both.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

public class AnchorBean implements Parcelable {

    /**
     * Stays -1 unless setProductId or a parcel assigns it; the no-arg constructor leaves it at -1,
     * and a parcel round trip keeps whatever value it holds.
     */
    private long productId = -1;

    private String uid;                 //主播id
    private String passportId;
    private String aname;               //主播昵称
    private String avatar;              //主播头像
    private String roomId;              //房间id
    private int level;                  //房间等级（0为无等级）
    private int isLuckyNum;             //是否有幸运号
    private int sex;                    //性别 1 男; 0女
    private int fan;                    //粉丝数量
    private int sunshine;               //阳光数量
    private int signType;               //认证类型：100：公会长，1：公会


    private String city;                //城市
    private String prov;                //省份
    private String pic13;               //主播提交审核封面图
    private String anchorCover;            //系统默认封面图/认证主播封面图
    private String beanSum;             //打赏总数
    private String weekCoin;            //七天收到打赏
    private int protectNum;             //护花使者人数，主播详情专用
    private String coin;                //主播贝壳
    private String medal;
    /**
     * Has no getter or setter; it is filled only by the Parcel constructor and shown only by
     * toString.
     */
    private int medalId;
    private int aFanLvl;
    private String fs;                  // 是否官方推荐，可以为空，1为推荐
    private String fsName;              // 官方推荐名

    //------- 我的房间使用的数据--------
    private String cardFrame;           //卡片框
    private String headLineFrame;       //上麦框
    private String bg;                  //背景框
    //------- 我的房间使用的数据--------

    public AnchorBean() {
    }

    /**
     * Decodes HTML entities and returns the result without changing the stored field, so every
     * call decodes the same raw value.
     */
    public String getAname() {
        if (!TextUtils.isEmpty(aname)) {
            // For example, a stored "A&amp;B" returns "A&B" on every call. A null or empty name is
            // returned unchanged.
            return Html.fromHtml(aname).toString();
        }
        return aname;
    }


    public String getAnchorCover() {
        // An empty or null cover falls back to pic13, which may itself be null.
        if (TextUtils.isEmpty(anchorCover)) {
            return pic13;
        }
        return anchorCover;
    }



    public String getSevenDayCoin() {
        // This getter writes back: after one call a null weekCoin stays "", so toString and
        // writeToParcel then show "" instead of null.
        if (weekCoin == null) {
            weekCoin = "";
        }
        return weekCoin;
    }


    //---------- parcelable implement ---------
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with the Parcel constructor; moving or removing one line
        // shifts every value read after it.
        dest.writeString(uid);
        dest.writeString(passportId);
        dest.writeString(aname);
        dest.writeString(avatar);
        dest.writeString(roomId);
        dest.writeInt(level);
        dest.writeInt(isLuckyNum);
        dest.writeInt(sex);
        dest.writeInt(fan);
        dest.writeInt(sunshine);
        dest.writeInt(signType);
        dest.writeString(city);
        dest.writeString(prov);
        dest.writeString(pic13);
        dest.writeString(anchorCover);
        dest.writeString(beanSum);
        dest.writeString(weekCoin);
        dest.writeInt(protectNum);
        dest.writeString(coin);
        dest.writeString(medal);
        dest.writeInt(medalId);
        dest.writeInt(aFanLvl);
        dest.writeString(fs);
        dest.writeString(fsName);
        // productId is written here as a long, and the constructor reads it at the same position
        // with readLong.
        dest.writeLong(productId);
        dest.writeString(cardFrame);
        dest.writeString(headLineFrame);
        dest.writeString(bg);
    }

    /**
     * Reads must follow writeToParcel exactly; a mismatched type or order makes every later field
     * read the wrong bytes.
     */
    public AnchorBean(Parcel parcel) {
        uid = parcel.readString();
        passportId = parcel.readString();
        aname = parcel.readString();
        avatar = parcel.readString();
        roomId = parcel.readString();
        level = parcel.readInt();
        isLuckyNum = parcel.readInt();
        sex = parcel.readInt();
        fan = parcel.readInt();
        sunshine = parcel.readInt();
        signType = parcel.readInt();
        city = parcel.readString();
        prov = parcel.readString();
        pic13 = parcel.readString();
        anchorCover = parcel.readString();
        beanSum = parcel.readString();
        weekCoin = parcel.readString();
        protectNum = parcel.readInt();
        coin = parcel.readString();
        medal = parcel.readString();
        medalId = parcel.readInt();
        aFanLvl = parcel.readInt();
        fs = parcel.readString();
        fsName = parcel.readString();
        productId = parcel.readLong();
        cardFrame = parcel.readString();
        headLineFrame = parcel.readString();
        bg = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable lookup uses this CREATOR field to rebuild instances; newArray gives a null-filled
     * array of the requested size.
     */
    public static final Creator<AnchorBean> CREATOR = new Creator<AnchorBean>() {
        @Override
        public AnchorBean createFromParcel(Parcel in) {
            return new AnchorBean(in);
        }

        @Override
        public AnchorBean[] newArray(int size) {
            return new AnchorBean[size];
        }
    };



    //---------- parcelable implement ---------


    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the bg field from the my-room data.
     */
    public String getBackground() {
        return bg;
    }

    public String getBeanSum() {
        return beanSum;
    }

    public String getCardFrame() {
        return cardFrame;
    }


    public String getCity() {
        return city;
    }

    public String getCoin() {
        return coin;
    }

    public int getFan() {
        return fan;
    }

    public String getFsName() {
        return fsName;
    }

    public String getHeadLineFrame() {
        return headLineFrame;
    }

    public int getIsLuckyNum() {
        return isLuckyNum;
    }

    public int getLevel() {
        return level;
    }

    public String getMedal() {
        return medal;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getPic13() {
        return pic13;
    }

    public long getProductId() {
        return productId;
    }

    public int getProtectNum() {
        return protectNum;
    }

    public String getProv() {
        return prov;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSex() {
        return sex;
    }

    public int getSignType() {
        return signType;
    }

    public int getSunshine() {
        return sunshine;
    }

    public String getUid() {
        return uid;
    }

    public int getaFanLvl() {
        return aFanLvl;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public void setAnchorCover(String anchorCover) {
        this.anchorCover = anchorCover;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBeanSum(String beanSum) {
        this.beanSum = beanSum;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setFan(int fan) {
        this.fan = fan;
    }

    public void setHeadLineFrame(String headLineFrame) {
        this.headLineFrame = headLineFrame;
    }

    public void setIsLuckyNum(int isLuckyNum) {
        this.isLuckyNum = isLuckyNum;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setPic13(String pic13) {
        this.pic13 = pic13;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProtectNum(int protectNum) {
        this.protectNum = protectNum;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Stores into weekCoin; null is accepted, and getSevenDayCoin later replaces it with "".
     */
    public void setSevenDayCoin(String weekCoin) {
        this.weekCoin = weekCoin;
    }


    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setSunshine(int sunshine) {
        this.sunshine = sunshine;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Prints the raw stored name and weekCoin, not the decoded or null-replaced values the getters
     * return.
     */
    @Override
    public String toString() {
        return "AnchorBean{" +
                "uid='" + uid + '\'' +
                ", passportId='" + passportId + '\'' +
                ", aname='" + aname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", roomId='" + roomId + '\'' +
                ", level=" + level +
                ", isLuckyNum=" + isLuckyNum +
                ", sex=" + sex +
                ", fan=" + fan +
                ", sunshine=" + sunshine +
                ", signType=" + signType +
                ", city='" + city + '\'' +
                ", prov='" + prov + '\'' +
                ", pic13='" + pic13 + '\'' +
                ", anchorCover='" + anchorCover + '\'' +
                ", beanSum='" + beanSum + '\'' +
                ", weekCoin='" + weekCoin + '\'' +
                ", protectNum=" + protectNum +
                ", coin='" + coin + '\'' +
                ", medal='" + medal + '\'' +
                ", medalId=" + medalId +
                ", aFanLvl=" + aFanLvl +
                ", fs='" + fs + '\'' +
                ", fsName='" + fsName + '\'' +
                ", productId=" + productId +
                ", cardFrame='" + cardFrame + '\'' +
                ", headLineFrame='" + headLineFrame + '\'' +
                ", bg='" + bg + '\'' +
                '}';
    }
}
