/*
 * Models one user post with its text, an image or video payload, counters and author info. A post
 * is either built locally for the current user by getLocalCummunityBean or rebuilt from a Parcel
 * through CREATOR. Type 0 posts keep an image url in img, while other types keep their payload in
 * data, and for type 1 getPart lazily turns that JSON into a CummunityPratVideo. Parceling carries
 * only the core fields, so on the receiving side part is null until getPart rebuilds it from data,
 * isSupport is true and m3u8PlayUrl is null.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.util.UserPrefs;

public class CummunityBean implements Parcelable {

    public int id;
    public String uid;
    public String content; // 文字内容
    public long createTime;
    public int zan;
    public int sponsorNum;
    public int sponsorCoin;
    public String img; // 图片url
    public boolean like;
    public int feedCount;
    public int totalGiftNum;
    public int type;
    public String nickName;
    public String face;

    public String data; // 视频数据内容，json格式，type为1时使用
    public Parcelable part;
    public boolean isSupport = true;
    public String m3u8PlayUrl;

    /**
     * Fills the author fields from UserPrefs and stamps createTime with the current time in
     * milliseconds. The img argument goes to img for type 0 and to data for every other type, so a
     * video post passes its JSON here.
     */
    public static CummunityBean getLocalCummunityBean(int id, int type, String content, String img) {
        CummunityBean bean = new CummunityBean();
        bean.nickName = UserPrefs.getNickname();
        bean.id = id;
        bean.face = UserPrefs.getAvatar();
        bean.content = content;
        bean.createTime = System.currentTimeMillis();
        bean.like = false;
        bean.type = type;
        bean.uid = UserPrefs.getUserId();
        if (type == 0) {
            bean.img = img;
        } else {
            bean.data = img;
        }
        return bean;
    }

    public CummunityBean() {
    }

    /** A post is the same post by its id, as the space's list matches a post handed back. */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof CummunityBean && id == ((CummunityBean) obj).id;
    }

    /**
     * Synchronized so concurrent callers don't parse data side by side and each sees the cached
     * part once it is set. A parse failure is swallowed and leaves part null, so the next call
     * tries again. Empty data, type 0 and any type other than 1 all yield null.
     */
    public synchronized Parcelable getPart() {
        if (part == null && !TextUtils.isEmpty(data)) {
            switch (type) {
                case 0:
                    part = null;
                    break;
                case 1:
                    try {
                        part = new Gson().fromJson(data, CummunityPratVideo.class);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
        return part;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.content);
        dest.writeLong(this.createTime);
        dest.writeInt(this.zan);
        dest.writeInt(this.sponsorNum);
        dest.writeInt(this.sponsorCoin);
        dest.writeString(this.img);
        dest.writeByte(like ? (byte) 1 : (byte) 0);
        dest.writeInt(this.feedCount);
        dest.writeInt(this.totalGiftNum);
        dest.writeInt(this.type);
        dest.writeString(this.data);
        dest.writeString(this.nickName);
        dest.writeString(this.face);
    }

    public CummunityBean(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readString();
        this.content = in.readString();
        this.createTime = in.readLong();
        this.zan = in.readInt();
        this.sponsorNum = in.readInt();
        this.sponsorCoin = in.readInt();
        this.img = in.readString();
        this.like = in.readByte() != 0;
        this.feedCount = in.readInt();
        this.totalGiftNum = in.readInt();
        this.type = in.readInt();
        this.data = in.readString();
        this.nickName = in.readString();
        this.face = in.readString();
    }

    public static final Parcelable.Creator<CummunityBean> CREATOR = new Parcelable.Creator<CummunityBean>() {
        @Override
        public CummunityBean createFromParcel(Parcel source) {
            return new CummunityBean(source);
        }

        @Override
        public CummunityBean[] newArray(int size) {
            return new CummunityBean[size];
        }
    };
}
