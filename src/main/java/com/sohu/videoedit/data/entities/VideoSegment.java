/*
 * Describes one cut of a source video, [startTime_ns, endTime_ns], with attached subtitles and
 * sounds, a playback speed and a flag for muting the original audio. Adding subtitles or sounds
 * clips each item to the segment's range and drops items with no overlap. cropSegment builds a
 * sub-segment at fractional positions and uses cropSubtitleList and cropSoundList to clip the
 * attached items to the new range. Along the way, cropSoundList advances each sound's byte offset.
 * The copy constructor copies the video entity and both lists item by item. Parcel writing and
 * reading follow the same field order.
 */
package com.sohu.videoedit.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.sohu.videoedit.common.media.VideoEntity;
import com.sohu.videoedit.edittool.AudioUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoSegment implements Parcelable {


    /**
     * getDuration is endTime_ns - startTime_ns, which treats the end as exclusive, unlike
     * SoundData's inclusive range.
     */
    protected long startTime_ns;
    protected long endTime_ns;
    /**
     * Both lists start as null and stay null until addSubtitles or addSounds runs, or a copy or
     * Parcel supplies them. The getters can then return null rather than an empty list.
     */
    private List<SubtitleData> subTitleEntities;
    private List<SoundData> soundEntities;
    private VideoEntity videoEntity;
    private boolean originalAudioSilence;
    // 速度
    private float speed;

    // 描述将一个视频文件的某一片段，以[startTime_ns, endTime_ns]区间，平移/截取到时间轴上
    public VideoSegment(VideoEntity _videoEntity, long startTime_ns, long endTime_ns, boolean originalAudioSilence) {
        if (null == _videoEntity) {
            this.videoEntity = null;
        } else {
            // The entity is copied, so the segment does not share it with the caller.
            this.videoEntity = new VideoEntity(_videoEntity);
        }
        this.startTime_ns = startTime_ns;
        this.endTime_ns = endTime_ns;
        // This constructor always sets speed to 1.0; use the other constructor to set it.
        this.speed = 1.0f;
        this.originalAudioSilence = originalAudioSilence;
    }

    public VideoSegment(VideoEntity _videoEntity, long startTime_ns, long endTime_ns, boolean originalAudioSilence, float speed) {
        if (null == _videoEntity) {
            this.videoEntity = null;
        } else {
            this.videoEntity = new VideoEntity(_videoEntity);
        }
        this.startTime_ns = startTime_ns;
        this.endTime_ns = endTime_ns;
        this.speed = speed;
        this.originalAudioSilence = originalAudioSilence;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Deep copy: each list is rebuilt from copied items, and a null list in the source stays null
     * here.
     */
    public VideoSegment(VideoSegment segment) {
        startTime_ns = segment.getStartTime_ns();
        endTime_ns = segment.getEndTime_ns();
        speed = segment.speed;
        originalAudioSilence = segment.isOriginalAudioSilence();
        if (null == segment.getVideoEntity()) {
            videoEntity = null;
        } else {
            videoEntity = new VideoEntity(segment.getVideoEntity());
        }
        final List<SubtitleData> subtitleEntities = segment.getSubTitleEntities();
        if (subtitleEntities != null) {
            subTitleEntities = new ArrayList<>(subtitleEntities.size());
            for (SubtitleData subtitleEntity : subtitleEntities) {
                subTitleEntities.add(new SubtitleData(subtitleEntity));
            }
        }
        final List<SoundData> soundDataList = segment.getSoundEntities();
        if (soundDataList != null) {
            soundEntities = new ArrayList<>(soundDataList.size());
            for (SoundData soundData : soundDataList) {
                soundEntities.add(new SoundData(soundData));
            }
        }
    }

    /**
     * Returns the stored object itself, not a copy. Returns null for a bad index or when there are
     * no subtitles.
     */
    public SubtitleData getSubtitleData(int index) {
        if (index >= 0 && subTitleEntities != null && index < subTitleEntities.size()) {
            return subTitleEntities.get(index);
        }
        return null;
    }

    public void addSubtitles(List<SubtitleData> toAdd) {
        if (toAdd != null) {
            if (subTitleEntities == null) {
                subTitleEntities = new ArrayList<>();
            }

            for (int i = 0, l = toAdd.size(); i < l; i++) {
                SubtitleData item = toAdd.get(i);
                // Example: for segment [1000, 2000], subtitle [1500, 2500] is stored as [1500,
                // 2000]. Subtitle [2000, 3000] gives start and end both 2000, and is dropped
                // because end must be strictly greater.
                long start = Math.max(this.startTime_ns, item.getStart());
                long end = Math.min(this.endTime_ns, item.getEnd());
                if (end > start) // 若有重叠部分，则加入
                {
                    // item.location is passed by reference, so the stored subtitle shares its
                    // RectF with item.
                    subTitleEntities.add(new SubtitleData(start, end, item.bitmapPath, item.location
                            , item.getSubtitleText(), item.getSubtitleText2(), item.getType()));
                }
            }
        }
    }

    /**
     * The ratios are fractions of this segment's duration. Example: start 1000, duration 1000,
     * ratios 0.25 and 0.75 give the window [1250, 1750], and each subtitle is clipped to it. The
     * (long) cast truncates. Returns null when there are no subtitles, and addSubtitles ignores
     * null.
     */
    public List<SubtitleData> cropSubtitleList(double ratioStart, double ratioEnd) {
        if (subTitleEntities != null) {
            long originDuration = getDuration();
            long newSegStartTime = getStartTime_ns() + (long) (originDuration * ratioStart);
            long newSegEndTime = getStartTime_ns() + (long) (originDuration * ratioEnd);
            List<SubtitleData> result = new ArrayList<>();
            int size = subTitleEntities.size();
            for (int i = 0; i < size; i++) {
                SubtitleData item = subTitleEntities.get(i);
                long start = Math.max(newSegStartTime, item.getStart());
                long end = Math.min(newSegEndTime, item.getEnd());
                if (end > start) {
                    result.add(new SubtitleData(start, end, item.bitmapPath, item.location
                            , item.getSubtitleText(), item.getSubtitleText2(), item.getType()));
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Returns the stored object, or null for a bad index or when there are no sounds.
     */
    public SoundData getSoundData(int index) {
        if (index >= 0 && soundEntities != null && index < soundEntities.size()) {
            return soundEntities.get(index);
        }
        return null;
    }

    /**
     * Clips each sound to the segment's range in the same way addSubtitles clips subtitles. The
     * sample rate, channel count and pcmPath are carried over.
     */
    public void addSounds(List<SoundData> toAdd) {
        if (toAdd != null) {
            if (soundEntities == null) {
                soundEntities = new ArrayList<>();
            }

            int size = toAdd.size();
            for (int i = 0; i < size; i++) {
                SoundData item = toAdd.get(i);
                long start = Math.max(this.startTime_ns, item.getStart());
                long end = Math.min(this.endTime_ns, item.getEnd());
                if (end > start) {
                    soundEntities.add(new SoundData(start, end, item.getFileSeekPos(), item.sampleRate
                            , item.channelCount, item.pcmPath));
                }
            }
        }
    }

    public List<SoundData> cropSoundList(double ratioStart, double ratioEnd) {
        if (soundEntities != null) {
            long originDuration = getDuration();
            // Uses the same window as cropSubtitleList, so subtitles and sounds cropped with the
            // same ratios line up.
            long newSegStartTime = getStartTime_ns() + (long) (originDuration * ratioStart);
            long newSegEndTime = getStartTime_ns() + (long) (originDuration * ratioEnd);
            List<SoundData> result = new ArrayList<>();
            int size = soundEntities.size();
            for (int i = 0; i < size; i++) {
                SoundData item = soundEntities.get(i);
                long start = Math.max(newSegStartTime, item.getStart());
                long end = Math.min(newSegEndTime, item.getEnd());
                // offset is the byte count AudioUtil.computeByteCount gives for the time trimmed
                // from the item's front. Example: item start 1000 and window start 1250 give the
                // bytes for 250. The offset is worked out even for items that are then dropped.
                long offset = AudioUtil.computeByteCount(start - item.getStart(), item.sampleRate, item.channelCount);
                if (end > start) {
                    // The SoundData constructor rounds the advanced offset down to even if it
                    // comes out odd.
                    result.add(new SoundData(start, end, item.getFileSeekPos() + offset
                            , item.sampleRate, item.channelCount, item.pcmPath));
                }
            }
            return result;
        }
        return null;
    }

    public long getStartTime_ns() {
        return startTime_ns;
    }

    public long getEndTime_ns() {
        return endTime_ns;
    }

    public long getDuration() {
        // The end is exclusive: [1000, 2000] has duration 1000.
        return endTime_ns - startTime_ns;
    }

    public boolean isOriginalAudioSilence() {
        return originalAudioSilence;
    }

    public void setOriginalAudioSilence(boolean originalAudioSilence) {
        this.originalAudioSilence = originalAudioSilence;
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    /** The path of the video this segment cuts from. */
    public String getFilePath() {
        // Null when the segment has no video entity.
        return videoEntity == null ? null : videoEntity.videoPath;
    }

    public List<SubtitleData> getSubTitleEntities() {
        return subTitleEntities;
    }

    public List<SoundData> getSoundEntities() {
        return soundEntities;
    }


    /**
     * Returns null unless 0 <= ratioStart < ratioEnd <= 1, and NaN fails this check. Example: src
     * [0, 1000] with ratios 0.5 and 1 gives [500, 1000]. The new segment keeps src's entity,
     * silence flag and speed.
     */
    public static VideoSegment cropSegment(VideoSegment src, float ratioStart, float ratioEnd) {
        if (!(ratioStart >= 0 && ratioStart < ratioEnd && ratioEnd <= 1)) {
            return null;
        }
        long startTime = (long) (src.getDuration() * ratioStart) + src.getStartTime_ns();
        long endTime = (long) (src.getDuration() * ratioEnd) + src.getStartTime_ns();
        VideoSegment result = new VideoSegment(src.getVideoEntity(), startTime
                , endTime, src.isOriginalAudioSilence(), src.getSpeed());
        // The items are cropped from src first, then addSubtitles and addSounds clip them again to
        // the result's range. When src has no items the call gets null, and the result's list
        // stays null.
        result.addSubtitles(src.cropSubtitleList(ratioStart, ratioEnd));
        result.addSounds(src.cropSoundList(ratioStart, ratioEnd));
        return result;
    }

    public static final Creator<VideoSegment> CREATOR = new Creator<VideoSegment>() {
        @Override
        public VideoSegment createFromParcel(Parcel source) {
            return new VideoSegment(source);
        }

        @Override
        public VideoSegment[] newArray(int size) {
            return new VideoSegment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof VideoSegment)) {
            return false;
        }

        VideoSegment segment = (VideoSegment) o;

        if (startTime_ns != segment.startTime_ns) {
            return false;
        }
        if (endTime_ns != segment.endTime_ns) {
            return false;
        }
        if (subTitleEntities != null && segment.subTitleEntities == null) {
            return false;
        }
        if (subTitleEntities == null && segment.subTitleEntities != null) {
            return false;
        }
        if (subTitleEntities != null && segment.subTitleEntities != null) {
            if (!subTitleEntities.equals(segment.subTitleEntities)) {
                return false;
            }
        }
        if (soundEntities != null && segment.soundEntities == null) {
            return false;
        }
        if (soundEntities == null && segment.soundEntities != null) {
            return false;
        }
        if (soundEntities != null && segment.soundEntities != null) {
            if (!soundEntities.equals(segment.soundEntities)) {
                return false;
            }
        }
        if (videoEntity != null && segment.videoEntity == null) {
            return false;
        }
        if (videoEntity == null && segment.videoEntity != null) {
            return false;
        }
        if (videoEntity != null && segment.videoEntity != null) {
            if (!videoEntity.equals(segment.videoEntity)) {
                return false;
            }
        }
        if (originalAudioSilence != segment.originalAudioSilence) {
            return false;
        }
        return true;
    }

    /**
     * Reads in the order writeToParcel writes: times, subtitles, sounds, entity, silence byte,
     * speed. A list written as null comes back as null from createTypedArrayList.
     */
    public VideoSegment(Parcel in) {
        this.startTime_ns = in.readLong();
        this.endTime_ns = in.readLong();
        this.subTitleEntities = in.createTypedArrayList(SubtitleData.CREATOR);
        this.soundEntities = in.createTypedArrayList(SoundData.CREATOR);
        this.videoEntity = in.readParcelable(VideoEntity.class.getClassLoader());
        this.originalAudioSilence = in.readByte() != 0;
        this.speed = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime_ns);
        dest.writeLong(endTime_ns);
        dest.writeTypedList(subTitleEntities);
        dest.writeTypedList(soundEntities);
        dest.writeParcelable(videoEntity, flags);
        // The boolean is stored as one byte, 1 or 0, and the Parcel constructor reads any non-zero
        // byte as true.
        dest.writeByte(originalAudioSilence ? (byte) 1 : 0);
        dest.writeFloat(speed);
    }

}
