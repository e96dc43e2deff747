/*
 * Encodes each segment to its own temp file and then merges the results into the final
 * destination. For every segment it builds a parameter and queues a VideoEditRunnable on a
 * single-thread pool. A start latch releases the runnables together, and the task waits on an end
 * latch that each runnable counts down. The task is the listener for every runnable and for the
 * merge. It folds per-segment progress into one total that never goes down, measured against the
 * summed segment durations, and forwards audio and merge events to the caller's listeners.
 */
package com.sohu.videoedit.edittool.task;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.videoedit.data.entities.SoundData;
import com.sohu.videoedit.data.entities.SubtitleData;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.edittool.VideoDecoder;
import com.sohu.videoedit.edittool.VideoEncoderFactory;
import com.sohu.videoedit.edittool.entities.SoundInfo;
import com.sohu.videoedit.edittool.entities.SubTitleInfo;
import com.sohu.videoedit.edittool.entities.VideoEditParameter;
import com.sohu.videoedit.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@NBSInstrumented
public class VideoEditTask implements VideoDecoder.OnMergeProgressListener,
        VideoEncoderFactory.OnProgressListener, Runnable {
    private static final String TAG = "VideoEditTask";

    private Context mContext;
    private VideoEditParameter videoEditParameter;
    private Executor executor;
    private volatile boolean hasStarted = false;
    private final List<VideoSegment> segments;
    private List<SegmentEditInfo> segmentEditInfos;
    /**
     * Sum of all segment durations; combined progress is reported against this total.
     */
    private long outputVideoDuration = 0;
    /**
     * The last combined progress sent, kept so that reported progress never goes backwards.
     */
    private long curPresent = 0;

    private final VideoEncoderFactory.OnProgressListener progressListener;
    private final VideoDecoder.OnMergeProgressListener mergeProgressListener;

    public VideoEditTask(Context context, VideoEditParameter parameter, List<VideoSegment> segments
            , VideoEncoderFactory.OnProgressListener listener,
            VideoDecoder.OnMergeProgressListener mergeProgressListener) {
        this.segments = segments;
        videoEditParameter = parameter;
        mContext = context;
        this.progressListener = listener;
        this.mergeProgressListener = mergeProgressListener;
        int num = 1;
        // With one thread, the queued segments encode one after another in list order, even though
        // a single latch releases them.
        executor = Executors.newFixedThreadPool(num);
        segmentEditInfos = new ArrayList<>();
        for (int i = 0, len = this.segments.size(); i < len; i++) {
            outputVideoDuration += this.segments.get(i).getDuration();
        }
    }

    private void start() {
        List<VideoEditParameter> list = new ArrayList<>(segments.size());
        List<String> videoPathList = new ArrayList<>(segments.size());
        CountDownLatch start = new CountDownLatch(1);
        // One count per segment. With no segments the count is zero, and the await below returns
        // at once.
        CountDownLatch end = new CountDownLatch(segments.size());
        for (int i = 0, len = segments.size(); i < len; i++) {
            VideoSegment segment = segments.get(i);
            VideoEditParameter parameter = getVideoEditParameter(segment, i);
            videoPathList.add(parameter.desFilePath);
            SegmentEditInfo segmentEditInfo = new SegmentEditInfo(parameter.desFilePath, segment);
            segmentEditInfos.add(segmentEditInfo);
            VideoEditRunnable runnable = new VideoEditRunnable(mContext, parameter, this);
            runnable.setCountDownLatch(start, end);
            executor.execute(runnable);
            list.add(parameter);
        }
        // Already queued segments still run; the pool thread ends once they are done.
        ((ExecutorService) executor).shutdown();
        long startTime = System.nanoTime();
        // Each runnable waits on this latch, so the pool thread stays blocked in the first
        // runnable until every segment has been queued.
        start.countDown();
        try {
            end.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Overall completion is sent here, once per task, because each segment's
        // onProgressComplete only logs.
        if (progressListener != null) {
            progressListener.onProgressComplete(videoEditParameter.desFilePath);
        }
        // System.nanoTime is used, so the logged cost is in nanoseconds and runs from the latch
        // release to the end of the last encode.
        Log.i(TAG, "start: encode cost " + (System.nanoTime() - startTime));
        // Merges the temp outputs in segment order into the final path. This task receives the
        // merge callbacks.
        VideoDecoder.mergeVideos(videoPathList, null, videoEditParameter.maxuration
                , videoEditParameter.desFilePath,true,this);
    }

    /**
     * Copies the shared output settings from the task's own parameter. The source path, time range
     * and silence flag come from the segment.
     */
    private VideoEditParameter getVideoEditParameter(VideoSegment segment, int index) {
        VideoEditParameter.Builder builder = new VideoEditParameter.Builder();
        builder.setSrcFilePath(segment.getVideoEntity().videoPath);
        // The temp file is created from the segment index, and its path later identifies that
        // segment's progress updates.
        builder.setDesFilePath(FileUtils.createTempFile(index).getAbsolutePath());
        builder.setTargetWidth(videoEditParameter.targetWidth);
        builder.setTargetHeight(videoEditParameter.targetHeight);
        builder.setTargetRotation(videoEditParameter.targetRotation);
        builder.setBitRate(videoEditParameter.bitRate);
        builder.setStartTime(segment.getStartTime_ns());
        builder.setEndTime(segment.getEndTime_ns());
        builder.setSampleRate(videoEditParameter.sampleRate);
        builder.setChannelCount(videoEditParameter.channelCount);
        builder.setOriginalAudioSilence(segment.isOriginalAudioSilence());
        //设置字幕
        SubTitleInfo subTitleInfo = new SubTitleInfo();
        List<SubtitleData> subTitleEntities = segment.getSubTitleEntities();
        if (subTitleEntities != null) {
            for (int i = 0, len = subTitleEntities.size(); i < len; i++) {
                SubtitleData subTitleEntity = subTitleEntities.get(i);
                // Subtitle and sound times are shifted so they are relative to the segment start.
                // For example, a segment starting at 10000 and a subtitle spanning 12000 to 15000
                // give 2000 to 5000. A subtitle that began before the segment gets a negative
                // start, and addSubTitle drops it. It also drops any subtitle whose decoded bitmap
                // is null or recycled.
                long start = subTitleEntity.getStart() - segment.getStartTime_ns();
                long end = subTitleEntity.getEnd() - segment.getStartTime_ns();
                RectF rectF = subTitleEntity.location;
                subTitleInfo.addSubTitle(start, end,
                        NBSBitmapFactoryInstrumentation.decodeFile(subTitleEntity.bitmapPath)
                ,rectF);
            }
        }
        builder.setSubTitleInfo(subTitleInfo);
        //设置背景音乐
        SoundInfo soundInfo = new SoundInfo();
        List<SoundData> soundEntities = segment.getSoundEntities();
        if (soundEntities != null) {
            for (int i = 0, len = soundEntities.size(); i < len; i++) {
                SoundData soundData = soundEntities.get(i);
                long start = soundData.getStart() - segment.getStartTime_ns();;
                long end = soundData.getEnd() - segment.getStartTime_ns();;
                long seekPos = soundData.getFileSeekPos();
                int sampleRate = soundData.sampleRate;
                int channelCount = soundData.channelCount;
                String path = soundData.pcmPath;
                // The return value is ignored, so rejected clips are skipped silently. These
                // include clips with a negative shifted start or a path that fails validation.
                soundInfo.addSoundData(start, end, seekPos, sampleRate, channelCount, path);
            }
        }
        builder.setSoundInfo(soundInfo);
        return builder.build();
    }

    @Override
    public void onProgressStart(String targetPath) {
        Log.i(TAG, "onProgressStart: targetPath " + targetPath);
        // The check is done twice around the lock on the volatile flag. Only the first segment
        // start is forwarded, as the start of the whole output path, even when several threads
        // call in.
        if (!hasStarted) {
            synchronized (this) {
                if (!hasStarted) {
                    if (progressListener != null) {
                        progressListener.onProgressStart(videoEditParameter.desFilePath);
                    }
                    hasStarted = true;
                }
            }
        }
    }

    @Override
    public void onProgressUpdate(String targetPath, long presentTime, long duration) {
        for (int i = 0, size = segmentEditInfos.size(); i < size; i++) {
            SegmentEditInfo e = segmentEditInfos.get(i);
            if (e.targetPath.equals(targetPath)) {
                e.setPresentTime(presentTime);
            }
        }
        // Progress is the sum of every segment's present time, and it is never lower than the last
        // value sent. For two segments of 5000 each, with the first finished at 5000 and the
        // second at 2000, the reported progress is 7000 of 10000.
        synchronized (this) {
            if (progressListener != null) {
                long present = 0;
                for (int i = 0, size = segmentEditInfos.size(); i < size; i++) {
                    SegmentEditInfo e = segmentEditInfos.get(i);
                    present += e.getPresentTime();
                }
                present = Math.max(present, curPresent);
                progressListener.onProgressUpdate(videoEditParameter.desFilePath
                        , present, outputVideoDuration);
                curPresent = present;
            }
        }
    }

    @Override
    public void onProgressComplete(String targetPath) {
        // Per-segment completion is only logged. Overall completion is reported from start() once
        // all segments have finished.
        Log.i(TAG, "onProgressComplete: " + targetPath);
    }

    @Override
    public void onAudioStart() {
        // Audio events are forwarded unchanged when a progress listener was given.
        if (progressListener != null) progressListener.onAudioStart();
    }

    @Override
    public void onAudioProgress(int done, float proccess) {
        if (progressListener != null) progressListener.onAudioProgress(done, proccess);
    }

    @Override
    public void onAudioComplete() {
        if (progressListener != null) progressListener.onAudioComplete();
    }

    @Override
    public void onMergeStart() {
        if (mergeProgressListener != null) mergeProgressListener.onMergeStart();
    }

    @Override
    public void onMergeProgressUpdate(long pts) {
        if (mergeProgressListener != null) mergeProgressListener.onMergeProgressUpdate(pts);
    }

    @Override
    public void onMergeComplete() {
        if (mergeProgressListener != null) mergeProgressListener.onMergeComplete();
    }

    @Override
    public void run() {
        // Runs the whole encode and merge on the calling thread, which stays blocked through the
        // end-latch wait.
        start();
    }

    /**
     * Pairs a segment's temp output path with the latest present time reported for it.
     */
    class SegmentEditInfo {
        public final String targetPath;
        public final VideoSegment mSegment;
        private long presentTime;

        public SegmentEditInfo(String targetPath, VideoSegment segment) {
            this.targetPath = targetPath;
            mSegment = segment;
        }

        public long getPresentTime() {
            return presentTime;
        }

        public void setPresentTime(long presentTime) {
            this.presentTime = presentTime;
        }
    }
}
