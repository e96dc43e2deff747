/*
 * Lays a list of VideoSegments end to end on one timeline. init records each segment's start
 * offset as the running sum of earlier durations and totals the length. Time lookups scan the
 * segments in order and pick the first one whose range [offset, offset + duration - 1] contains
 * the time. translateTime maps a timeline time back to a position in that segment's own source
 * range. The incoming list is copied into a new list, but the segment objects themselves are
 * shared with the caller.
 */
package com.sohu.videoedit.data.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * @see VideoSegment
 */

public class SegmentsWrapper {
    private long duration;
    private final List<VideoSegment> segments;
    private int segmentsSize;
    /**
     * Parallel to segments: entry i is the timeline offset at which segment i begins.
     */
    private final List<Long> startTimeList;

    public SegmentsWrapper(VideoSegment _segement) {
        duration = 0;
        segmentsSize = 0;
        if (_segement != null) {
            segments = new ArrayList<VideoSegment>(1);
            startTimeList = new ArrayList<Long>(1);
            segments.add(_segement);
        } else {
            segments = new ArrayList<VideoSegment>();
            startTimeList = new ArrayList<Long>();
        }
        init();
    }

    public SegmentsWrapper(List<VideoSegment> _segements) {
        duration = 0;
        segmentsSize = 0;
        if (_segements != null) {
            segments = new ArrayList<VideoSegment>(_segements.size());
            startTimeList = new ArrayList<Long>(_segements.size());
            segments.addAll(_segements);
        } else {
            segments = new ArrayList<VideoSegment>();
            startTimeList = new ArrayList<Long>();
        }
        init();
    }

    /**
     * Example: durations 100, 50 and 30 give offsets 0, 100 and 150, and a total duration of 180.
     */
    private void init() {
        segmentsSize = segments.size();
        for (int index = 0;index < segmentsSize;index++) {
            final VideoSegment segment = segments.get(index);
            startTimeList.add(duration);
            duration += segment.getDuration();
        }
    }

    public SegmentAndIndex getSegmentByTime(long time) {
        for (int index = 0;index < segmentsSize;index ++) {
            final VideoSegment segment = segments.get(index);
            // endTime is the last value inside the segment. In the example, time 100 belongs to
            // segment 1, not segment 0. A segment with duration 0 never matches.
            long endTime = startTimeList.get(index) + segment.getDuration() - 1;
            if (time >= startTimeList.get(index) && time <= endTime) {
                return new SegmentAndIndex(segment, index);
            }
        }
        return null;
    }

    public long translateTime(long time) {
        for (int index = 0;index < segmentsSize;index ++) {
            final VideoSegment segment = segments.get(index);
            long endTime = startTimeList.get(index) + segment.getDuration() - 1;
            long segStartTime = startTimeList.get(index);
            if (time >= segStartTime && time <= endTime) {
                // Example: segment 1 begins at timeline 100 and its getStartTime_ns is 2000, so
                // time 120 maps to 2020.
                return segment.getStartTime_ns() + time - segStartTime;
            }
        }
        // 0 is also the result for a time outside every segment.
        return 0;
    }

    public SegmentAndIndex getSegmentByIndex(int index) {
        // Returns null for an index at or beyond the segment count.
        if (index < segmentsSize) {
            return new SegmentAndIndex(segments.get(index), index);
        }
        return null;
    }

    public long getStartTime(int index) {
        // ArrayList.get throws IndexOutOfBoundsException for an index outside the segment range.
        return startTimeList.get(index);
    }

    public String getFilePath(long time) {
        if (segmentsSize > 0) {
            for (int index = 0;index < segmentsSize;index ++) {
                final VideoSegment segment = segments.get(index);
                long endTime = startTimeList.get(index) + segment.getDuration() - 1;
                if (time >= startTimeList.get(index) && time <= endTime) {
                    return segment.getVideoEntity().videoPath;
                }
            }
        }
        return null;
    }

    public List<VideoSegment> getSegments() {
        // Returns a new list that holds the same segment objects.
        final List<VideoSegment> result = new ArrayList<VideoSegment>(segments.size());
        result.addAll(segments);
        return result;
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

        public SegmentAndIndex(VideoSegment segment, int index) {
            // Stores a copy, so edits made through the returned segment do not touch the wrapper's
            // segments.
            this.segment = new VideoSegment(segment);
            this.index = index;
        }
    }
}
