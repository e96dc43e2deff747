package com.sohu.qianliyanlib.videoedit.data;

import com.sohu.videoedit.data.entities.VideoSegment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The segments of the video being edited, in play order: the editor adds the loaded video,
 * the crop screen replaces a segment by its cropped part, and segments can be deleted or moved.
 */
public class VideoEditRepository {

    private static final VideoEditRepository INSTANCE = new VideoEditRepository();

    private final List<VideoSegment> segments = new ArrayList<>();

    public static VideoEditRepository getInstance() {
        return INSTANCE;
    }

    public synchronized List<VideoSegment> getSegmentList() {
        return new ArrayList<>(segments);
    }

    public synchronized int getSegmentCount() {
        return segments.size();
    }

    public synchronized void addSegment(VideoSegment segment) {
        if (segment != null) {
            segments.add(segment);
        }
    }

    /** Puts the segment at the index (at the end when the index is past it). */
    public synchronized void insertSegment(VideoSegment segment, int index) {
        if (segment == null) {
            return;
        }
        if (index < 0 || index > segments.size()) {
            segments.add(segment);
        } else {
            segments.add(index, segment);
        }
    }

    public synchronized void deleteSegment(int index) {
        if (index >= 0 && index < segments.size()) {
            segments.remove(index);
        }
    }

    /** Swaps two segments; false when either index is outside the list. */
    public synchronized boolean swapSegment(int from, int to) {
        if (from < 0 || to < 0 || from >= segments.size() || to >= segments.size()) {
            return false;
        }
        Collections.swap(segments, from, to);
        return true;
    }

    /** The editing ended: the segments are forgotten. */
    public synchronized void release() {
        segments.clear();
    }
}
