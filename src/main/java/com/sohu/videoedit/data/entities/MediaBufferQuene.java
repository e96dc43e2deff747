/*
 * Holds copied samples in a list kept in ascending presentation-time order. Each addBuffer copies
 * the sample, appends it, re-sorts the whole list, then refreshes size, minTime and maxTime from
 * the first and last elements. reset empties the list and returns the counters to their initial
 * values. getQuene returns the live list itself, so changes made through it are not reflected in
 * size, minTime or maxTime.
 */
package com.sohu.videoedit.data.entities;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * 保存MediaBuffer列表，并按时间从小到大排序
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaBufferQuene {

    /**
     * Stays -1 until the first buffer is added, and returns to -1 after reset.
     */
    private long minTime;
    private long maxTime;
    private int size;
    private List<MediaBuffer> quene;

    private MediaBufferComparator mediaBufferComparator;


    public MediaBufferQuene() {
        size = 0;
        minTime = -1;
        maxTime = -1;
        quene = new ArrayList<>();
        mediaBufferComparator = new MediaBufferComparator();
    }

    public void addBuffer(MediaCodec.BufferInfo info, ByteBuffer buffer) {
        MediaBuffer mediaBuffer = new MediaBuffer(buffer, info);
        quene.add(mediaBuffer);
        size = quene.size();
        // 从小到大排序
        Collections.sort(quene, mediaBufferComparator);
        if (size > 0) {
            minTime = quene.get(0).info.presentationTimeUs;
            maxTime = quene.get(size - 1).info.presentationTimeUs;
        }
    }

    public long getMinTime() {
        return minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public int getSize() {
        return size;
    }

    public List<MediaBuffer> getQuene() {
        return quene;
    }

    public void reset() {
        ListIterator<MediaBuffer> it = quene.listIterator();
        while (it.hasNext()) {
            MediaBuffer buffer = it.next();
            // clear() only resets position and limit on each copied buffer; it does not release
            // its memory.
            buffer.buffer.clear();
            it.remove();
        }
        quene.clear();
        size = 0;
        minTime = -1;
        maxTime = -1;
    }


    /**
     * Uses explicit comparisons rather than casting a long difference to int, which would overflow
     * for large timestamp gaps.
     */
    private class MediaBufferComparator implements Comparator<MediaBuffer> {

        @Override
        public int compare(MediaBuffer lhs, MediaBuffer rhs) {
            long lhs_time = lhs.info.presentationTimeUs;
            long rhs_time = rhs.info.presentationTimeUs;
            if (lhs_time > rhs_time) {
                return 1;
            } else if (lhs_time == rhs_time) {
                return 0;
            } else {
                return -1;
            }
        }
    }

}
