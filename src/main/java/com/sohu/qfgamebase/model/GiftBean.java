/*
 * A gift record that can be sent between components as a Parcelable. The parcel holds thirteen
 * fields in a fixed order; ext, sType, check and num are not written and come back with default
 * values. The extra tag type and the ticket flag are derived from the optional GiftBeanExt. The
 * mystery-box display state is stored as a GiftShowType and exposed as a decimal digit code.
 */
package com.sohu.qfgamebase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 礼物实体类
 */
public class GiftBean implements Parcelable {

    public static final int TYPE_FREE_SUN = 14;
    public static final int TYPE_ADVANCED = 1; //高级礼物
    public static final int TYPE_LUXURY = 2; //豪华礼物
    public static final int TYPE_FREE = 3; //免费礼物
    public static final int TYPE_HOT = 4;
    public static final int TYPE_LUCKY = 5; //幸运礼物
    public static final int TYPE_PERSONAL = 6; //专属礼物
    public static final int TYPE_STORE = 7;
    public static final int TYPE_FU_FILTER = 36;

    /**
     * This reads fields in exactly the order writeToParcel writes them, so any change to one
     * method must be mirrored in the other.
     */
    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        public GiftBean createFromParcel(Parcel source) {
            GiftBean bean = new GiftBean();
            bean.id = source.readInt();
            bean.auth = source.readInt();
            bean.authInfo = source.readString();
            bean.subject = source.readString();
            bean.img = source.readString();
            bean.img2 = source.readString();
            bean.wUrl = source.readString();
            bean.w2Url = source.readString();
            bean.coin = source.readLong();
            bean.oCoin = source.readLong();
            bean.isR = source.readInt();
            bean.time = source.readInt();
            bean.type = source.readInt();
            return bean;
        }

        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
    /**
     * 礼物id
     */
    private int id;
    /**
     * 权限
     */
    private int auth;
    /**
     * 用户权限
     */
    private String authInfo;
    /**
     * 主题名称
     */
    private String subject;
    /**
     * 大图
     */
    private String img;
    /**
     * 小图
     */
    private String img2;
    /**
     * 点击跳转到wap页的url
     */
    private String wUrl;
    private String w2Url;
    private long coin;
    private long oCoin;
    private int isR;
    private int time;
    /**
     * 礼物类别，见TYPE_*常量
     */
    private int type;
    /**
     * 额外的标签类型
     */
    private GiftBeanExt ext;

    /**
     * 是否选中
     */
    public boolean check;
    /**
     * Like check, this field is not parcelled, so a copy read from a Parcel starts at 0.
     */
    public int num;// 缓存礼物数量. 本地变量

    /**
     * 神秘盒消息展示
     */
    private GiftShowType sType;

    /**
     * With no ext, this returns TYPE_NONE; otherwise it returns the first set tag in GiftBeanExt's
     * priority order.
     */
    public int getExtraType() {
        return ext != null ? ext.getType() : GiftBeanExt.TYPE_NONE;
    }

    /**
     * 是否为礼券类型
     */
    public boolean isTicketType() {
        // With no ext, the gift is never treated as a ticket.
        return ext != null ? ext.getYearType() : false;
    }

    public int getId() {
        return id;
    }

    public String getPreId() {
        // For example, id 12 gives "pre12".
        return "pre" + id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getSubject() {
        if (!TextUtils.isEmpty(subject)) {
            // Every "(有声)" is removed and the result is written back into the field, so "玫瑰(有声)"
            // becomes "玫瑰". toString and writeToParcel show the stripped text only after this
            // getter has been called.
            subject = subject.replace("(有声)", "");
        }
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getoCoin() {
        return oCoin;
    }

    public void setoCoin(long oCoin) {
        this.oCoin = oCoin;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // authInfo, w2Url, type, num, ext and sType are left out of this text.
        return "GiftBean{" +
                "id=" + id +
                ", auth=" + auth +
                ", subject='" + subject + '\'' +
                ", img='" + img + '\'' +
                ", img2='" + img2 + '\'' +
                ", wUrl='" + wUrl + '\'' +
                ", coin=" + coin +
                ", oCoin=" + oCoin +
                ", isR=" + isR +
                ", time=" + time +
                ", check=" + check +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match CREATOR.createFromParcel field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(auth);
        dest.writeString(authInfo);
        dest.writeString(subject);
        dest.writeString(img);
        dest.writeString(img2);
        dest.writeString(wUrl);
        dest.writeString(w2Url);
        dest.writeLong(coin);
        dest.writeLong(oCoin);
        dest.writeInt(isR);
        dest.writeInt(time);
        dest.writeInt(type);
    }

    public String getwUrl() {
        return wUrl;
    }

    public void setwUrl(String wUrl) {
        this.wUrl = wUrl;
    }

    public int getIsR() {
        return isR;
    }

    public void setIsR(int isR) {
        this.isR = isR;
    }

    /**
     * 返回神秘盒展示类型
     * 0--无
     * 1--命中
     * 10--豪华
     * 100--合体
     * 11--命中+豪华
     * 110--合体+豪华
     * 101--命中+合体
     * 111--命中+合体+豪华
     */
    public int getsType() {
        // Returns 0 when no state is stored; otherwise the code is rebuilt from GiftShowType's
        // digit flags, e.g. 110.
        return sType == null ? 0 : sType.getShowType();
    }

    public void setsType(int sType) {
        // 0 is stored as null. Any other value is parsed digit by digit, so 12 keeps only the
        // luxury flag (the units digit 2 is not 1) and getsType then returns 10.
        if (sType == 0) {
            this.sType = null;
        } else {
            this.sType = new GiftShowType(sType);
        }
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getW2Url() {
        return w2Url;
    }

    public void setW2Url(String w2Url) {
        this.w2Url = w2Url;
    }
}
