/*
 * Holds a video's file path and file name as a fixed pair that can travel through a Parcel or Java
 * serialization and be compared by value.
 */
package com.sohu.qianliyanlib.videoedit.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoData implements Parcelable, Serializable {
    public final String filePath;
    public final String fileName;

    public VideoData(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public VideoData(Parcel in) {
        this.filePath = in.readString();
        this.fileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the path first and then the name, matching the read order in the Parcel
        // constructor.
        dest.writeString(this.filePath);
        dest.writeString(this.fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel source) {
            return new VideoData(source);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        // The same reference is always equal; otherwise another VideoData must match on both name
        // and path, and any other type is unequal.
        if(this == obj){
            isEqual = true;
        }else if(obj instanceof VideoData) {
            VideoData vd = (VideoData) obj;
            isEqual = this.fileName.equals(vd.fileName);
            isEqual = isEqual&&this.filePath.equals(vd.filePath);
        }
        return isEqual;
    }
}
