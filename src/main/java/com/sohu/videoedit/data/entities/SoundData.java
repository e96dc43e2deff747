/*
 * Describes a slice of a PCM file placed on a timeline. It holds an inclusive [start, end] range,
 * the byte offset in pcmPath where the slice's samples begin, and the sample rate and channel
 * count. The constructor rounds an odd byte offset down to even. The setters refuse values that
 * would leave start at or past end. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.sohu.videoedit.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保留音频的一部分，一个对象对应一个可以合成音轨的音频片段。
 */

public class SoundData implements Parcelable {

    private long start; // start of the time frame covered by this sound entity, inclusive
    private long end; // end of the time frame convered by this sound entity, inclusive
    private final long fileSeekPos; // at which byte the sound data is saved in the file entity located

    public final int sampleRate;
    public final int channelCount;

    public final String pcmPath;

    public SoundData(long start, long end, long fileSeekPos, int sampleRate, int channelCount, String pcmPath) {
        this.start = start;
        this.end = end;
        // seek位置以2bytes为单位
        // 保证fileSeekPos为2的倍数
        this.fileSeekPos = fileSeekPos % 2 != 0 ? fileSeekPos - 1 : fileSeekPos;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.pcmPath = pcmPath;
    }

    /**
     * fileSeekPos is copied as it is; it was already made even when the source object was built.
     */
    public SoundData(SoundData copy) {
        this.start = copy.start;
        this.end = copy.end;
        this.fileSeekPos = copy.fileSeekPos;
        this.sampleRate = copy.sampleRate;
        this.channelCount = copy.channelCount;
        this.pcmPath = copy.pcmPath;
    }

    public long getDuration() {
        // Both ends are inclusive, so start 0 and end 99 give 100.
        return end - getStart() + 1;
    }

    public void setStart(long start) {
        // Example: with end 500, setStart(400) takes effect but setStart(500) is silently ignored.
        if (start < end) {
            this.start = start;
        }
    }

    public void setEnd(long end) {
        // The same rule applies from the other side: end must stay strictly greater than start, or
        // the call does nothing.
        if (end > start) {
            this.end = end;
        }
    }

    public long getFileSeekPos() {
        return fileSeekPos;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public boolean contains(long timestamp) {
        // Both bounds are inclusive, which matches getDuration.
        return timestamp >= start && timestamp <= end;
    }

    public static final Creator<SoundData> CREATOR = new Creator<SoundData>() {
        @Override
        public SoundData createFromParcel(Parcel source) {
            return new SoundData(source);
        }

        @Override
        public SoundData[] newArray(int size) {
            return new SoundData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor below: start, end, fileSeekPos, sampleRate,
        // channelCount, pcmPath.
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeLong(fileSeekPos);
        dest.writeInt(sampleRate);
        dest.writeInt(channelCount);
        dest.writeString(pcmPath);
    }

    protected SoundData(Parcel in) {
        this.start = in.readLong();
        this.end = in.readLong();
        this.fileSeekPos = in.readLong();
        this.sampleRate = in.readInt();
        this.channelCount = in.readInt();
        this.pcmPath = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        // Objects are equal only when all six fields match. pcmPath is compared with equals on
        // this object's side.
        if (!(o instanceof SoundData)) {
            return false;
        }
        SoundData soundData = (SoundData) o;
        if (this.start != soundData.start) {
            return false;
        }
        if (this.end != soundData.end) {
            return false;
        }
        if (this.fileSeekPos != soundData.fileSeekPos) {
            return false;
        }
        if (this.sampleRate != soundData.sampleRate) {
            return false;
        }
        if (this.channelCount != soundData.channelCount) {
            return false;
        }
        if (!this.pcmPath.equals(soundData.pcmPath)) {
            return false;
        }
        return true;
    }
}
