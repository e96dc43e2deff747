/*
 * Lets an effect span travel between screens as a Parcelable: the Parcel constructor reads the
 * four fields back in the order writeToParcel writes them, and CREATOR is what the platform calls
 * to rebuild one. equals and hashCode both use all four fields, so spans with the same times, file
 * and colour match in list lookups and hash sets.
 */
package com.sohu.qianliyanlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A sound effect laid over the video: from startTime to endTime (milliseconds of the edited
 * video), the effect's sound file, and the colour its span shows in on the timeline.
 */
public class SpecialAudio implements Parcelable {

    public int startTime;
    public int endTime;
    public String audioPath;
    public int color;

    public SpecialAudio(int startTime, int endTime, String audioPath, int color) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.audioPath = audioPath;
        this.color = color;
    }

    /**
     * Reads in exactly writeToParcel's order (int, int, string, int); changing the order on one
     * side only would swap fields on the way back.
     */
    protected SpecialAudio(Parcel in) {
        startTime = in.readInt();
        endTime = in.readInt();
        audioPath = in.readString();
        color = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeString(audioPath);
        dest.writeInt(color);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<SpecialAudio> CREATOR = new Creator<SpecialAudio>() {
        @Override
        public SpecialAudio createFromParcel(Parcel in) {
            return new SpecialAudio(in);
        }

        @Override
        public SpecialAudio[] newArray(int size) {
            return new SpecialAudio[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpecialAudio)) {
            return false;
        }
        SpecialAudio that = (SpecialAudio) o;
        // Objects.equals lets two spans whose audioPath is null count as equal.
        return startTime == that.startTime && endTime == that.endTime && color == that.color
                && Objects.equals(audioPath, that.audioPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTime, endTime, audioPath, color);
    }

    @Override
    public String toString() {
        // The colour is left out of this text.
        return "SpecialAudio{" + startTime + "-" + endTime + ", " + audioPath + "}";
    }
}
