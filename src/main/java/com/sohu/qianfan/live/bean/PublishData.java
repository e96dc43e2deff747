/*
 * Stream-publishing data that extends the base room parcel with the push address, stream plan,
 * token, profile and switch fields. It is built from explicit values or from a UserPrePublishData,
 * refreshed from a later one, and sent through a Parcel with the base fields first.
 */
package com.sohu.qianfan.live.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sohu.qianfan.live.base.BaseLiveData;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData;

import app.log.qf.Logger;

/**
 * 推流数据
 */
public class PublishData extends BaseLiveData implements Parcelable {
    public String pushUrl;
    public String streamPlan;
    public String shareAnchorName;    //主播名

    // 用于定位
    public String location;

    // 总豆量
    public String beanSum;

    public String userPhoto;        // 用户头像
    public String token;            // 推流令牌


    public boolean isSign;             // 是否签约
    public boolean isUserPhotoDefault; // 是否使用默认头像
    /**
     * Starts true, but a parceled copy takes whatever byte was written.
     */
    public boolean isUserLinkSupport = true; // 是否支持用户连线
    public int duobaoState; // 直播夺宝开关  关:0 , 开:1
    public int signType; // 签约/开播/关播


    /**
     * Only this constructor sets isDebug, from Logger.isDebug().
     */
    public PublishData(String pushUrl, String streamName, String streamPlan) {
        this.pushUrl = pushUrl;
        this.streamName = streamName;
        this.streamPlan = streamPlan;
        isDebug = Logger.isDebug();
    }

    /**
     * Takes sp as the stream plan; refreshData prefers streamPlan instead.
     */
    public PublishData(UserPrePublishData hotData) {
        pushUrl = hotData.pushUrl;
        streamName = hotData.streamName;
        streamPlan = hotData.sp;
        token = hotData.token;

    }

    public void refreshData(UserPrePublishData hotData) {
        pushUrl = hotData.pushUrl;
        streamName = hotData.streamName;
        token = hotData.token;
        // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to sp.
        streamPlan = TextUtils.isEmpty(hotData.streamPlan) ? hotData.sp : hotData.streamPlan;
    }

    @Override
    public void readToParcel(Parcel in) {
        // Base fields come first, then these fields in the same order writeToParcel writes them.
        // ifGame is read here a second time because it is written twice.
        super.readToParcel(in);
        pushUrl = in.readString();
        streamPlan = in.readString();
        shareAnchorName = in.readString();
        location = in.readString();
        beanSum = in.readString();
        userPhoto = in.readString();
        token = in.readString();
        isSign = in.readByte() != 0;
        isUserPhotoDefault = in.readByte() == 1;
        isUserLinkSupport = in.readByte() != 0;
        duobaoState = in.readInt();
        ifCharge = in.readInt();
        ifGame = in.readInt();
        signType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pushUrl);
        dest.writeString(streamPlan);
        dest.writeString(shareAnchorName);

        dest.writeString(location);
        dest.writeString(beanSum);
        dest.writeString(userPhoto);
        dest.writeString(token);
        dest.writeByte((byte) (isSign ? 1 : 0));
        dest.writeByte((byte) (isUserPhotoDefault ? 1 : 0));
        dest.writeByte((byte) (isUserLinkSupport ? 1 : 0));
        dest.writeInt(duobaoState);
        // ifCharge travels only in this subclass part, after duobaoState.
        dest.writeInt(ifCharge);
        dest.writeInt(ifGame);
        dest.writeInt(signType);
    }

    public PublishData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds with the empty constructor and fills the object through readToParcel, so the parcel
     * overwrites any field defaults.
     */
    public static final Creator<PublishData> CREATOR = new Creator<PublishData>() {
        @Override
        public PublishData createFromParcel(Parcel in) {
            PublishData p = new PublishData();
            p.readToParcel(in);
            return p;
        }

        @Override
        public PublishData[] newArray(int size) {
            return new PublishData[size];
        }
    };
}
