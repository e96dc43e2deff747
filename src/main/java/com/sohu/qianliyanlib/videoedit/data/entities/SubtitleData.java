/*
 * Carries one subtitle entry: a time span, a bitmap path, an on-screen rectangle, two text strings
 * and an int type. It can be copied, sent through a Parcel and compared field by field, and the
 * start and end setters refuse any value that would make the span empty or reversed.
 */
package com.sohu.qianliyanlib.videoedit.data.entities;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 字幕数据
 *
 */

public class SubtitleData implements Parcelable{
    private long start;
    private long end;
    public final String bitmapPath;
    public RectF location;
    private String subtitleText;
    private String subtitleText2;
    private int type;
    public SubtitleData(long start, long end, String bitmapPath, RectF location, String subtitleText,String subtitleText2, int type) {
        this.start                  = start;
        this.end                    = end;
        this.bitmapPath             = bitmapPath;
        this.location               = location;
        this.subtitleText           = subtitleText;
        this.subtitleText2          = subtitleText2;
        this.type                   = type;
    }

    /**
     * The rectangle is copied into a new RectF so that moving one copy's location does not move
     * the other's; the strings are shared because they are immutable.
     */
    public SubtitleData(SubtitleData sd) {
        this.start            = sd.start;
        this.end              = sd.end;
        this.bitmapPath       = sd.bitmapPath;
        this.location         = new RectF(sd.location);
        this.subtitleText     = sd.subtitleText;
        this.subtitleText2    = sd.subtitleText2;
        this.type             = sd.type;
    }

    public void setStart(long start) {
        // Only accepted while it stays before end; with start 0 and end 1000, setStart(1000) is
        // ignored and setStart(999) takes effect.
        if(start<end){
            this.start = start;
        }
    }

    public void setEnd(long end) {
        // Mirrors setStart: the new end must stay after start.
        if(end>start){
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor below exactly, because a Parcel
        // is read back in the order it was written.
        dest.writeLong(this.start);
        dest.writeLong(this.end);
        dest.writeString(this.bitmapPath);
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.subtitleText);
        dest.writeString(this.subtitleText2);
        dest.writeInt(this.type);
    }

    protected SubtitleData(Parcel in) {
        this.start = in.readLong();
        this.end = in.readLong();
        this.bitmapPath = in.readString();
        // Uses RectF's class loader to rebuild the rectangle that writeParcelable stored.
        this.location = in.readParcelable(RectF.class.getClassLoader());
        this.subtitleText = in.readString();
        this.subtitleText2 = in.readString();
        this.type = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild SubtitleData objects and arrays from
     * a Parcel.
     */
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
    public boolean equals(Object obj) {
        boolean isEqual = false;
        // All seven fields must match, and the reference fields are compared by calling equals on
        // this object's values.
        if(obj instanceof SubtitleData){
            SubtitleData sd = (SubtitleData)obj;
            if((this.start ==sd.start)&&
                    (this.end ==sd.end)&&
                    (this.bitmapPath.equals(sd.bitmapPath))&&
                    (this.location.equals(sd.location))&&
                    (this.subtitleText.equals(sd.subtitleText))&&
                    (this.subtitleText2.equals(sd.subtitleText2))&&
                    (this.type==sd.type)){
                isEqual = true;
            }
        }
        return isEqual;
    }
}
