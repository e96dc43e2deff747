/*
 * Holds the video part of a CummunityBean: a video id, a cover image and a duration.
 * CummunityBean.getPart builds it from the post's data JSON, and it can also travel on its own
 * through a Parcel.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CummunityPratVideo implements Parcelable {
    // video id
    public String vid;
    // 封面图片
    public String cover;
    // 视频时长
    public long time;

    public CummunityPratVideo(String vid, String cover, long time) {
        this.vid = vid;
        this.cover = cover;
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vid);
        dest.writeString(this.cover);
        dest.writeLong(this.time);
    }

    public CummunityPratVideo(Parcel in) {
        this.vid = in.readString();
        this.cover = in.readString();
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<CummunityPratVideo> CREATOR = new Parcelable.Creator<CummunityPratVideo>() {
        @Override
        public CummunityPratVideo createFromParcel(Parcel source) {
            return new CummunityPratVideo(source);
        }

        @Override
        public CummunityPratVideo[] newArray(int size) {
            return new CummunityPratVideo[size];
        }
    };
}
