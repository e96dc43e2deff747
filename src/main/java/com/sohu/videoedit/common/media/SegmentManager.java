/*
 * Maps a time on the joined timeline of a list of video segments to the segment that covers it,
 * its index, the matching time inside that segment's source, and its file path. The constructors
 * put the given segments into a private list. init then works out each segment's start offset and
 * the total duration once. Each lookup scans the segments in order against those offsets. Lookups
 * return a SegmentAndIndex built from the found segment and a new VideoEntity with the same fields
 * as the segment's entity.
 */
package com.sohu.videoedit.common.media;

import android.util.Log;

import com.sohu.videoedit.data.entities.VideoSegment;

import java.util.ArrayList;
import java.util.List;

public class SegmentManager {
    private static final String TAG = "SegmentManager";
    private final List<VideoSegment> segments;
    /**
     * Runs parallel to segments: entry i is the sum of the durations of all segments before i.
     */
    private final List<Long> startTimeList;
    private long duration = 0;
    /**
     * Set only by init; the segment list is not changed after construction, so this stays equal to
     * segments.size().
     */
    private int segmentsSize = 0;

    public SegmentManager(VideoSegment segment) {
        if (segment != null) {
            segments = new ArrayList<>(1);
            startTimeList = new ArrayList<>(1);
            segments.add(segment);
        } else {
            segments = new ArrayList<>();
            startTimeList = new ArrayList<>();
        }
        init();
    }

    public SegmentManager(List<VideoSegment> list) {
        if (list != null) {
            segments = new ArrayList<>(list.size());
            startTimeList = new ArrayList<>(list.size());
            segments.addAll(list);
        } else {
            segments = new ArrayList<>();
            startTimeList = new ArrayList<>();
        }
        init();
    }

    /**
     * Must run once per instance, because it appends to startTimeList and adds to duration.
     * Example: durations 3000 and 5000 give start times 0 and 3000 and a total duration of 8000.
     */
    private void init() {
        segmentsSize = segments.size();
        for (int i = 0; i < segmentsSize; i++) {
            VideoSegment segment = segments.get(i);
            startTimeList.add(duration);
            duration += segment.getDuration();
        }
        Log.i(TAG, "init: duration " + duration);
    }

    /**
     * @param time 当前时间
     * @return 当前时间所在的segment的数据
     */
    public SegmentAndIndex getSegmentByTime(long time) {
        for (int i = 0; i < segmentsSize; i++) {
            VideoSegment segment = segments.get(i);
            // The end is inclusive, so with the example above time 2999 falls in segment 0 and
            // time 3000 in segment 1; a segment of zero duration never matches.
            long endTime = startTimeList.get(i) + segment.getDuration() - 1;
            if (time >= startTimeList.get(i) && time <= endTime) {
                VideoEntity entity = segment.getVideoEntity();
                return new SegmentAndIndex(segment, entity, i);
            }
        }
        // Reached for a negative time, a time at or past duration, or an empty list.
        return null;
    }

    public SegmentAndIndex getSegmentByIndex(int index) {
        // An index at or past the segment count gives null instead of throwing.
        if (index < segmentsSize) {
            VideoSegment segment = segments.get(index);
            VideoEntity entity = segment.getVideoEntity();
            return new SegmentAndIndex(segment, entity, index);
        }
        return null;
    }

    /**
     * 合成后的视频时间===》segment的视频的时间
     */
    public long translateTime(long time) {
        for (int i = 0; i < segmentsSize; i++) {
            VideoSegment segment = segments.get(i);
            long endTime = startTimeList.get(i) + segment.getDuration() - 1;
            long startTime = startTimeList.get(i);
            if (time >= startTime && time <= endTime) {
                // Example: segment 1 starts at offset 3000 with getStartTime_ns 10000, so time
                // 3500 maps to 10000 + 500 = 10500; a time outside every segment returns 0.
                return segment.getStartTime_ns() + time - startTime;
            }
        }
        return 0;
    }

    /**
     * 当前段在合成视频中相对的开始时间
     *
     * @param index 段的index
     * @return 开始时间
     */
    public long getStartTime(int index) {
        return startTimeList.get(index);
    }


    /**
     * 获取文件名
     *
     * @param time 合成视频的
     * @return 文件名
     */
    public String getFilePath(long time) {
        // Keeps time inside [0, duration), the span the segments cover, so getSegmentByTime finds
        // a segment there before its result is dereferenced.
        if (segmentsSize > 0 && (time >= 0) && (time < duration)) {
            SegmentAndIndex segmentAndIndex = getSegmentByTime(time);
            return segmentAndIndex.entity.videoPath;
        } else {
            return null;
        }
    }

    public List<VideoSegment> getSegments() {
        // Returns a new list, so callers cannot add or remove entries in the manager's own list.
        List<VideoSegment> list = new ArrayList<>(segments.size());
        list.addAll(segments);
        return list;
    }

    public int getSegmentsSize() {
        return segmentsSize;
    }

    public long getDuration() {
        return duration;
    }

    public class SegmentAndIndex {
        public final VideoSegment segment;
        public final int index;
        public final VideoEntity entity;

        public SegmentAndIndex(VideoSegment segment, VideoEntity entity, int index) {
            this.segment = new VideoSegment(segment);
            this.entity = new VideoEntity(entity.videoPath, entity.start, entity.end, entity.getVideoInfo());
            this.index = index;
        }
    }
}
