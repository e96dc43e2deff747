/*
 * Holds a video path, its VideoInfo and a start-to-end range within that video, and can be passed
 * between components as a Parcelable. The fields are final, and the copy constructor shares the
 * same VideoInfo reference. equals and hashCode use only path, start and end, so entities that
 * differ only in videoInfo count as equal. writeToParcel and the Parcel constructor must read and
 * write the fields in the same order: string, long, long, serializable.
 */
package com.sohu.videoedit.common.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.videoedit.data.entities.VideoInfo;

/**
 * 描述： 存储视频和需要裁剪的时间段的类
 *
 */
public class VideoEntity implements Parcelable{
    public final String videoPath;
    private final VideoInfo videoInfo;
    public final long start;
    public final long end;

    public VideoEntity(String videoPath, VideoInfo videoInfo) {
        this.videoPath = videoPath;
        this.videoInfo = videoInfo;
        this.start = 0;
        // Covers the whole video, so videoInfo must not be null here.
        this.end = videoInfo.getVideoDuration();
    }

    public VideoEntity(String videoPath, long start, long end, VideoInfo videoInfo) {
        this.videoPath = videoPath;
        this.start = start;
        this.end = end;
        this.videoInfo = videoInfo;
    }

    public VideoEntity(VideoEntity entity) {
        this.videoPath = entity.videoPath;
        this.start = entity.start;
        this.end = entity.end;
        this.videoInfo = entity.getVideoInfo();
    }

    /**
     * Example: start 2000 and end 7000 give 5000.
     */
    public long getDuration() {
        return end - start;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof VideoEntity)) {
            return false;
        }

        VideoEntity v = (VideoEntity) o;
        if (!this.videoPath.equals(v.videoPath)) {
            return false;
        }
        if (this.start != v.start) {
            return false;
        }
        if (this.end != v.end) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = videoPath != null ? videoPath.hashCode() : 0;
        // Folds each 64-bit value into an int by xoring its high and low halves, as Long.hashCode
        // does.
        result = 31 * result + (int) (start ^ (start >>> 32));
        result = 31 * result + (int) (end ^ (end >>> 32));
        return result;
    }


    public VideoInfo getVideoInfo() {
        return videoInfo;
    }


    public static final Parcelable.Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel source) {
            return new VideoEntity(source);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoPath);
        dest.writeLong(this.start);
        dest.writeLong(this.end);
        // VideoInfo goes through Java serialization, and the Parcel constructor casts it back, so
        // it has to be Serializable.
        dest.writeSerializable(this.videoInfo);
    }

    protected VideoEntity(Parcel in) {
        this.videoPath = in.readString();
        this.start = in.readLong();
        this.end = in.readLong();
        this.videoInfo = (VideoInfo) in.readSerializable();
    }
}
