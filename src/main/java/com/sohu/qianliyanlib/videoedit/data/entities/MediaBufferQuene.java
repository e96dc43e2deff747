/*
 * Collects copied codec samples in a list kept sorted by presentation time, and tracks the count
 * and the earliest and latest timestamps. Each addBuffer copies the sample through MediaBuffer,
 * re-sorts the list and refreshes the cached bounds, while reset empties the list and returns both
 * bounds to -1.
 */
package com.sohu.qianliyanlib.videoedit.data.entities;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaBufferQuene {
    /**
     * -1 in both bounds marks an empty queue.
     */
    private long minTime = -1;
    private long maxTime =-1;
    private int size =0;
    private List<MediaBuffer> quene;
    private MediaBufferComparator mediaBufferComparator;

    public MediaBufferQuene() {
        quene = new ArrayList<MediaBuffer>();
        mediaBufferComparator =  new MediaBufferComparator();
        minTime =-1;
        maxTime =-1;
    }

    public void addBuffer(MediaCodec.BufferInfo info, ByteBuffer byteBuffer){
        MediaBuffer mediaBuffer = new MediaBuffer(byteBuffer, info);
        quene.add(mediaBuffer);
        size = quene.size();
        // The whole list is re-sorted on every add, and Collections.sort is stable, so samples
        // with equal timestamps keep their arrival order; adding times 30, 10, 20 leaves 10, 20,
        // 30 with minTime 10 and maxTime 30.
        Collections.sort(quene, mediaBufferComparator);
        if(size>0){
            minTime = quene.get(0).info.presentationTimeUs;
            maxTime = quene.get(size-1).info.presentationTimeUs;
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

    public void reset(){
        // Each buffer is cleared before it is dropped, which resets its position and limit but
        // does not zero its bytes.
        for(ListIterator<MediaBuffer> iterator = quene.listIterator(); iterator.hasNext();){
            iterator.next().buffer.clear();
            iterator.remove();
        }
        quene.clear();
        size = 0;
        minTime = -1;
        maxTime = -1;
    }

    private class MediaBufferComparator implements Comparator<MediaBuffer> {

        @Override
        public int compare(MediaBuffer o1, MediaBuffer o2) {
            long time1 = o1.info.presentationTimeUs;
            long time2 = o2.info.presentationTimeUs;
            if (time1 > time2) {
                return 1;
            } else if (time1 == time2) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
