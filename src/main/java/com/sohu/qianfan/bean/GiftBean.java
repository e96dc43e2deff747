/*
 * Holds one gift for sale or display, built from a GiftNewBean or a DigGiftBean or rebuilt from a
 * Parcel. Its ext and sType objects are derived views: getExtraType, isTicketType and getsType
 * read through them and fall back to TYPE_NONE, false and 0 when they are missing. Parceling
 * carries only the core id, text, url, price and timing fields. A bean rebuilt by CREATOR
 * therefore has no ext, no sType and no lUrl, num, maxNum and maxTime are zero, and check is
 * false.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * funcitions：礼物Bean
 */
public class GiftBean implements Parcelable {

    public static final int TYPE_ADVANCED = 1;
    public static final int TYPE_LUXURY = 2;
    public static final int TYPE_FREE = 3;               //免费礼物
    public static final int TYPE_HOT = 4;                //热门礼物
    public static final int TYPE_LUCKY = 5;             //幸运礼物
    public static final int TYPE_FORTUNE_PACKET = -10;           //红包
    public static final int TYPE_LUCKY_GIFT = -11;           //幸运礼物
    public static final int TYPE_PERSONAL = 6;        //个人礼物
    public static final int TYPE_BIRTH = 41;        //生日
    public static final int TYPE_STORE = 7;
    public static final int TYPE_FREE_SUN = 14;
    public static final int TYPE_FU_FILTER = 36;
    public static final int TYPE_SLIDE_BOX = 42; //滑开盒子
    public static final int TYPE_FAMILIAR = 62; //熟悉度值

    private int id;
    private int auth;
    private String authInfo; // 权限描述
    private String subject;
    private String img;
    private String img2;
    private String wUrl;
    private String mUrl;
    private String lUrl;
    private String svgaUrl;
    private String vUrl;
    private String w2Url;
    private long coin;
    private long oCoin;
    private int isR;
    private int time;
    private int type;

    /**
     * The GiftNewBean constructor fills maxNum, and the DigGiftBean constructor fills both num and
     * maxNum; none of these four fields travels through a Parcel.
     */
    public int num;
    public long maxNum;
    public boolean check;
    public long maxTime;

    /**
     * Either may be null; getsType treats null as 0 and getExtraType treats it as TYPE_NONE.
     */
    private GiftShowType sType;
    private GiftBeanExt ext;
    /** 1 for a large (full-screen) gift; with phoneConfId, the phone room's config of it. Not parceled. */
    private int isLarge;
    private int phoneConfId;

    /**
     * Copies each url or image only when it is non-empty, so an empty string from the source
     * leaves the field null rather than empty. ext is always created here, even when the source
     * has no extra attributes, in which case its flags stay null and it reports TYPE_NONE. Its
     * year flag is never set on this path, so isTicketType returns false for such beans until
     * setGiftBeanExt replaces ext.
     */
    public GiftBean(GiftNewBean giftBean) {
        this.id = giftBean.getId();
        this.auth = giftBean.getAuth();
        this.authInfo = giftBean.getAuthInfo();
        this.subject = giftBean.getSubject();
        if (!TextUtils.isEmpty(giftBean.getImg())) {
            this.img = giftBean.getImg();
        }
        if (!TextUtils.isEmpty(giftBean.getImg2())) {
            this.img2 = giftBean.getImg2();
        }
        if (!TextUtils.isEmpty(giftBean.getWUrl())) {
            this.wUrl = giftBean.getWUrl();
        }
        if (!TextUtils.isEmpty(giftBean.getMUrl())) {
            this.mUrl = giftBean.getMUrl();
        }
        if (!TextUtils.isEmpty(giftBean.getLUrl())) {
            this.lUrl = giftBean.getLUrl();
        }
        if (!TextUtils.isEmpty(giftBean.getSUrl())) {
            this.svgaUrl = giftBean.getSUrl();
        }
        if (!TextUtils.isEmpty(giftBean.getVUrl())) {
            this.vUrl = giftBean.getVUrl();
        }
        if (!TextUtils.isEmpty(giftBean.getW2Url())) {
            this.w2Url = giftBean.getW2Url();
        }
        this.coin = giftBean.getCoin();
        this.oCoin = giftBean.getOCoin();
        this.isR = giftBean.isR();
        this.time = giftBean.getTime();

        this.type = giftBean.getType();
        this.maxNum = giftBean.getMaxNum();

        ext = new GiftBeanExt(giftBean.getExt());
        sType = new GiftShowType(giftBean.getSType());
    }

    /**
     * Leaves type, authInfo, img2, svgaUrl, vUrl, mUrl, lUrl and w2Url unset, so type stays 0. ext
     * and sType are stored exactly as getExt and getAppShowType return them, without wrapping.
     */
    public GiftBean(DigGiftBean digGiftBean) {
        this.id = digGiftBean.getGiftId();
        this.auth = digGiftBean.getAuth();
        this.subject = digGiftBean.getSubject();
        this.img = digGiftBean.getImg();
        this.wUrl = digGiftBean.getwUrl();
        this.coin = digGiftBean.getCoin();
        this.oCoin = digGiftBean.getOriginalCoin();
        this.maxNum = digGiftBean.getMaxNum();
        this.isR = digGiftBean.getIsR();
        this.time = digGiftBean.getTime();
        this.num = digGiftBean.getNum();
        this.ext = digGiftBean.getExt();
        this.sType = digGiftBean.getAppShowType();
    }

    public GiftBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(auth);
        dest.writeString(authInfo);
        dest.writeString(subject);
        dest.writeString(img);
        dest.writeString(img2);
        dest.writeString(wUrl);
        dest.writeString(svgaUrl);
        dest.writeString(vUrl);
        dest.writeString(mUrl);
        dest.writeString(w2Url);
        dest.writeLong(coin);
        dest.writeLong(oCoin);
        dest.writeInt(isR);
        dest.writeInt(time);
        dest.writeInt(type);
    }

    public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel source) {
            // Rebuilds the bean through the no-arg constructor and setters; img2 is assigned
            // directly because it has no setter.
            GiftBean bean = new GiftBean();
            bean.setId(source.readInt());
            bean.setAuth(source.readInt());
            bean.setAuthInfo(source.readString());
            bean.setSubject(source.readString());
            bean.setImg(source.readString());
            bean.img2 = source.readString();
            bean.setwUrl(source.readString());
            bean.setSvgaUrl(source.readString());
            bean.setVUrl(source.readString());
            bean.setmUrl(source.readString());
            bean.setW2Url(source.readString());
            bean.setCoin(source.readLong());
            bean.setoCoin(source.readLong());
            bean.setIsR(source.readInt());
            bean.setTime(source.readInt());
            bean.setType(source.readInt());
            return bean;
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };

    /**
     * Returns the first flag set in ext, in GiftBeanExt's priority order, or TYPE_NONE when ext is
     * missing.
     */
    public int getExtraType() {
        return ext != null ? ext.getType() : GiftBeanExt.TYPE_NONE;
    }

    /**
     * Lists only some fields; authInfo, svgaUrl, vUrl, mUrl, lUrl, w2Url, type, num, maxNum, ext
     * and sType are left out.
     */
    @Override
    public String toString() {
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

    /**
     * Removes every '(有声)' marker and writes the result back into subject, so later calls and
     * toString see the shortened text; a null or empty subject is returned unchanged.
     */
    public String getSubject() {
        if (!TextUtils.isEmpty(subject)) {
            subject = subject.replace("(有声)", "");
        }
        return subject;
    }

    /**
     * Packs the show flags into one decimal number, or returns 0 when sType is missing.
     */
    public int getsType() {
        return sType == null ? 0 : sType.getShowType();
    }

    /**
     * Zero clears sType so that getsType returns 0 again; any other value is split into its
     * decimal digits. setsType(110) gives getsType 110, while setsType(3) gives 0 because only
     * digits equal to 1 count.
     */
    public void setsType(int sType) {
        if (sType == 0) {
            this.sType = null;
            return;
        }
        this.sType = new GiftShowType(sType);
    }

    /**
     * True only when ext exists and its year flag is the string '1'.
     */
    public boolean isTicketType() {
        return ext != null ? ext.getYearType() : false;
    }

    public int getId() {
        return id;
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

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIsR() {
        return isR;
    }

    public void setIsR(int isR) {
        this.isR = isR;
    }

    public long getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(long maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Builds a key from the id with a fixed prefix; for example, id 25 gives 'pre25'.
     */
    public String getPreId() {
        return "pre" + id;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public void setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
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

    public int getIsLarge() {
        return isLarge;
    }

    public int getPhoneConfId() {
        return phoneConfId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVUrl() {
        return vUrl;
    }

    public void setVUrl(String vUrl) {
        this.vUrl = vUrl;
    }

    public String getW2Url() {
        return w2Url;
    }

    public void setW2Url(String w2Url) {
        this.w2Url = w2Url;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public String getwUrl() {
        return wUrl;
    }

    public void setwUrl(String wUrl) {
        this.wUrl = wUrl;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getlUrl() {
        return lUrl;
    }


    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Replaces ext outright, which is how a bean built from a GiftNewBean can gain a year flag for
     * isTicketType.
     */
    public void setGiftBeanExt(GiftBeanExt ext) {
        this.ext = ext;
    }

    public long getoCoin() {
        return oCoin;
    }

    public void setoCoin(long oCoin) {
        this.oCoin = oCoin;
    }

}
