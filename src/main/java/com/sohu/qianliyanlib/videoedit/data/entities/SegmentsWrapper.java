/*
 * Lays a list of VideoSegment objects end to end on one timeline: init adds up their durations and
 * records where each one begins, and the lookups map a timeline position back to a segment, its
 * index, its file path or a time inside that segment. The list is copied at construction and never
 * changed afterwards, so the cached size, start offsets and total duration stay in step with it.
 */
package com.sohu.qianliyanlib.videoedit.data.entities;

import com.sohu.videoedit.data.entities.VideoSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 管理所有分段视频
 */
public class SegmentsWrapper {
    private long duration = 0;
    private final List<VideoSegment> segments;
    private final List<Long> startTimeList ;
    private int segmentsSize = 0;
    public SegmentsWrapper(VideoSegment segment){
        if(segment!=null) {
            segments = new ArrayList<VideoSegment>(1);
            startTimeList = new ArrayList<Long>(1);
            segments.add(segment);
        }else {
            segments = new ArrayList<VideoSegment>();
            startTimeList = new ArrayList<Long>();
        }
        init();
    }
    public SegmentsWrapper(List<VideoSegment> segments){
        if(segments!=null) {
            this.segments = new ArrayList<VideoSegment>(segments.size());
            startTimeList = new ArrayList<Long>(segments.size());
            this.segments.addAll(segments);
        }else{
            this.segments = new ArrayList<VideoSegment>();
            startTimeList = new ArrayList<Long>();
        }
        init();
    }
    private void init(){
        segmentsSize = this.segments.size();
        VideoSegment segment;
        for(int i=0; i<segmentsSize; i++){
            segment = this.segments.get(i);
            // Records the running total before adding this segment, so each start is the sum of
            // the earlier durations; durations 100, 50 and 200 give starts 0, 100 and 150 and a
            // total of 350.
            this.startTimeList.add(duration);
            duration = duration+segment.getDuration();
        }
    }

    public SegmentAndIndex getSegmentByTime(long playTime){
        SegmentAndIndex segmentAndIndex = null;
        VideoSegment segment;
        long endTime;
        for(int i=0; i<segmentsSize; i++){
            segment=segments.get(i);
            // Ends are inclusive, so a segment covers its start through start+duration-1; with the
            // example above, time 100 falls in the second segment and time 350 in none, which
            // leaves the result null.
            endTime = startTimeList.get(i)+segment.getDuration()-1;
            if(playTime>=startTimeList.get(i)&&playTime<=endTime){
                segmentAndIndex= new SegmentAndIndex(segment, i);
                break;
            }
        }
        return segmentAndIndex;
    }

    public long translateTime(long playTime){
        long Time = 0;
        VideoSegment segment;
        long endTime;
        long startTime;
        for(int i=0; i<segmentsSize; i++){
            segment=segments.get(i);
            endTime = startTimeList.get(i)+segment.getDuration()-1;
            startTime = startTimeList.get(i);
            if(playTime>=startTime&&playTime<=endTime){
                // Converts the timeline position to a time inside the segment by adding its offset
                // from the segment's timeline start to getStartTime_ns; a playTime outside every
                // segment returns 0.
                Time = segment.getStartTime_ns()+playTime-startTime;
                break;
            }
        }
        return Time;
    }
    public SegmentAndIndex getSegmentByIndex(int index){
        // Returns null for an index at or past the end; the result holds a copy of the segment
        // rather than the stored one.
        return index<segmentsSize?new SegmentAndIndex(segments.get(index), index): null;
    }

    public long getStartTime(int index){
        return startTimeList.get(index);
    }
    public String getFilePath(long playedTime){
        if(segmentsSize>0){
            VideoSegment segment;
            long endTime;
            for(int i = 0; i<segmentsSize; i++){
                segment=segments.get(i);
                endTime = startTimeList.get(i)+segment.getDuration()-1;
                if(playedTime>=startTimeList.get(i)&&playedTime<=endTime){
                    return segment.getFilePath();
                }
            }
        }
        return null;
    }

    public List<VideoSegment> getSegments(){
        // Returns a new list, so callers cannot change the segments this wrapper has measured.
        List< VideoSegment> tmp = new ArrayList<VideoSegment>(segments.size());
        tmp.addAll(segments);
        return tmp;
    }
    public int getSegmentsSize(){
        return segmentsSize;
    }
    public long getDuration(){
        return duration;
    }

    public class SegmentAndIndex{
        public final int index;
        public final VideoSegment segment;
        public SegmentAndIndex(VideoSegment segment, int index){
            this.segment = new VideoSegment(segment);
            this.index = index;
        }
    }
}
