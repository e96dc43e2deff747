/*
 * Holds one subtitle placed on a timeline. It has a [start, end] range, the path of a rendered
 * bitmap, an on-screen rectangle, two text strings and a style type. The range setters only accept
 * values that keep start below end. The copy constructor gives the copy its own RectF, so moving
 * one copy's rectangle does not move the other; the strings are shared because they are immutable.
 * The object travels through a Parcel, with reads in the same order as writes.
 */
package com.sohu.videoedit.data.entities;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleData implements Parcelable {

    /**
     * VideoSegment.addSubtitles clips this range to the segment's own range before storing a new
     * SubtitleData.
     */
    private long start;
    private long end;

    public final String bitmapPath;
    /**
     * Public and mutable. The main constructor stores the caller's rectangle as given; only the
     * copy constructor duplicates it.
     */
    public RectF location;

    // 字幕 文字
    private String subtitleText;

    /**
     * A second text string, stored, copied, parceled and compared exactly like subtitleText.
     */
    private String subtitleText2;

    // 字幕样式
    private int type;

    public SubtitleData(long start, long end, String bitmapPath, RectF location,
                        String subtitleText, String subtitleText2, int type) {
        this.start = start;
        this.end = end;
        this.bitmapPath = bitmapPath;
        this.location = location;
        this.subtitleText = subtitleText;
        this.subtitleText2 = subtitleText2;
        this.type = type;
    }

    public SubtitleData(SubtitleData copy) {
        this.start = copy.start;
        this.end = copy.end;
        this.bitmapPath = copy.bitmapPath;
        // A new RectF, so the two objects do not share rectangle state.
        this.location = new RectF(copy.location);
        this.subtitleText = copy.subtitleText;
        this.subtitleText2 = copy.subtitleText2;
        this.type = copy.type;
    }

    public void setStart(long start) {
        // Example: with end 500, setStart(400) takes effect but setStart(500) is silently ignored.
        if (start < end) {
            this.start = start;
        }
    }

    public void setEnd(long end) {
        // The mirror of setStart: the call does nothing unless the new end is strictly greater
        // than start.
        if (end > start) {
            this.end = end;
        }
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }


    public String getSubtitleText() {
        return subtitleText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public String getSubtitleText2() {
        return subtitleText2;
    }

    public void setSubtitleText2(String subtitleText2) {
        this.subtitleText2 = subtitleText2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final Creator<SubtitleData> CREATOR = new Creator<SubtitleData>() {
        @Override
        public SubtitleData createFromParcel(Parcel source) {
            return new SubtitleData(source);
        }

        @Override
        public SubtitleData[] newArray(int size) {
            return new SubtitleData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeString(bitmapPath);
        // RectF is Parcelable, so it is written with writeParcelable and must be read back with a
        // class loader.
        dest.writeParcelable(location, flags);
        dest.writeString(subtitleText);
        dest.writeString(subtitleText2);
        dest.writeInt(type);
    }

    protected SubtitleData(Parcel in) {
        this.start = in.readLong();
        this.end = in.readLong();
        this.bitmapPath = in.readString();
        // Uses RectF's class loader. The read order mirrors writeToParcel: times, bitmap path,
        // rectangle, both texts, then type.
        this.location = in.readParcelable(RectF.class.getClassLoader());
        this.subtitleText = in.readString();
        this.subtitleText2 = in.readString();
        this.type = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SubtitleData)) {
            return false;
        }
        SubtitleData subtitleData = (SubtitleData) o;
        if (this.start != subtitleData.start) {
            return false;
        }
        if (this.end != subtitleData.end) {
            return false;
        }
        if (!this.bitmapPath.equals(subtitleData.bitmapPath)) {
            return false;
        }
        if (!this.location.equals(subtitleData.location)) {
            return false;
        }
        if (!this.subtitleText.equals(subtitleData.subtitleText)) {
            return false;
        }
        if (!this.subtitleText2.equals(subtitleData.subtitleText2)) {
            return false;
        }
        if (this.type != subtitleData.type) {
            return false;
        }
        return true;
    }
}
