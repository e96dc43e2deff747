/*
 * Describes one live recording (cover, stream, vid, counts, like state and two title fields) and
 * passes it between components as a Parcelable. Equality uses id alone. getTitle chooses between
 * the two title fields, and isTotal turns the private int flag into a boolean.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SpaceLive implements Parcelable {
    public int id;
    public String cover, streamName, vid, cDate, shareUrl;
    public int playCount, status, zan;
    public boolean like;
    public int feedCount;
    private int isTotal;
    private String title, sohuTitle;

    public SpaceLive() {
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check makes null and other types unequal; two recordings with the same id
        // are equal even if other fields differ.
        return obj instanceof SpaceLive && id == ((SpaceLive) obj).id;
    }

    /**
     * Falls back to sohuTitle when title is null or empty; e.g. title "" and sohuTitle "Replay"
     * gives "Replay".
     */
    public String getTitle() {
        return TextUtils.isEmpty(title) ? sohuTitle : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The Parcel constructor reads these fields in the same order; like travels as one byte, where
     * any non-zero value means true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.sohuTitle);
        dest.writeInt(this.playCount);
        dest.writeString(this.cDate);
        dest.writeInt(this.zan);
        dest.writeString(this.cover);
        dest.writeString(this.streamName);
        dest.writeString(this.vid);
        dest.writeInt(this.isTotal);
        dest.writeByte(this.like ? (byte) 1 : (byte) 0);
        dest.writeInt(this.feedCount);
        dest.writeString(this.shareUrl);
    }

    public SpaceLive(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.sohuTitle = in.readString();
        this.playCount = in.readInt();
        this.cDate = in.readString();
        this.zan = in.readInt();
        this.cover = in.readString();
        this.streamName = in.readString();
        this.vid = in.readString();
        this.isTotal = in.readInt();
        this.like = in.readByte() != 0;
        this.feedCount = in.readInt();
        this.shareUrl = in.readString();
    }

    public static final Creator<SpaceLive> CREATOR = new Creator<SpaceLive>() {
        @Override
        public SpaceLive createFromParcel(Parcel source) {
            return new SpaceLive(source);
        }

        @Override
        public SpaceLive[] newArray(int size) {
            return new SpaceLive[size];
        }
    };

    /**
     * True only when isTotal is exactly 1.
     */
    public boolean isTotal() {
        return isTotal == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
