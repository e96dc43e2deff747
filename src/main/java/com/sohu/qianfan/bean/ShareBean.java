/*
 * Carries share content (title, text, url, picture and a stream name) as a Parcelable. The three
 * value constructors fill different subsets and leave pic null, so pic is set through its public
 * field.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareBean implements Parcelable {
    public String mTitle, mContent, url, pic;
    public String streamName;

    public ShareBean(String url) {
        this.url = url;
    }

    public ShareBean(String url, String streamName) {
        this.url = url;
        this.streamName = streamName;
    }

    public ShareBean(String title, String content, String url, String streamName) {
        this.mTitle = title;
        this.mContent = content;
        this.url = url;
        this.streamName = streamName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the five strings in the order the Parcel constructor reads them; a new field must go
     * in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mTitle);
        dest.writeString(this.mContent);
        dest.writeString(this.url);
        dest.writeString(this.pic);
        dest.writeString(this.streamName);
    }

    public ShareBean(Parcel in) {
        this.mTitle = in.readString();
        this.mContent = in.readString();
        this.url = in.readString();
        this.pic = in.readString();
        this.streamName = in.readString();
    }

    /**
     * Rebuilds beans through the Parcel constructor for Parcel and Intent readers, and sizes
     * arrays for them.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
