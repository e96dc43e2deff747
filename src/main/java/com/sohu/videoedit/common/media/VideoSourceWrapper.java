/*
 * Decodes the video of a track made of ordered segments, where each segment maps a trimmed span of
 * a media file onto a shared timeline. It can play continuously across segments or decode one
 * frame at a requested timeline position. Playback uses mDecoder, fed one sample per onTimeUpdate
 * call, and single-frame seeks use mFrameDecoder, driven synchronously by decodeFrame; both read
 * from the single mediaExtractor, which is rebuilt whenever the next segment belongs to a
 * different entity. Decoded frames go either directly to a Surface over the given SurfaceTexture
 * or, as raw bytes, through a GL renderer. The expected order is setVideoSource, then
 * prepareForPlay before repeated onTimeUpdate calls, or prepareForSeek before decodeFrame, with
 * progress, subtitles, source changes and the end reported through Callback.
 */
package com.sohu.videoedit.common.media;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.sohu.videoedit.data.entities.SubtitleData;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;
import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageFilter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * 1.对多端的解码器进行适当的管理
 * 2.支持外部seekTo 的调用
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoSourceWrapper {

    private static final String TAG = "VideoSourceWrapper";

    //store data from videoentitywrapper
    //all segments of one track
    private List<VideoSegment> videoSegments;
    /**
     * Built from videoSegments in setVideoSource; every timeline lookup (duration, segment by time
     * or index, segment start) goes through it, so most methods need setVideoSource to have run
     * first.
     */
    private SegmentManager segmentsWrapper;

    //init or update by videoentity
    private VideoEntity curVideoEntity;
    /**
     * Describes the file of curVideoEntity; its track indexes pick which extractor track is
     * selected and which format the decoders are configured with, so it is always updated together
     * with curVideoEntity before updateExtractor.
     */
    private VideoInfo curVideoInfo;

    /**
     * Kept so a GLVideoRender can be created on the same texture when decoding switches to byte
     * mode.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * Output target of both decoders while decodeToSurface is true.
     */
    private Surface surface;

    /**
     * Shared by playback and frame decoding; each seek moves its read position, so whichever path
     * runs next re-seeks before reading.
     */
    private MediaExtractor mediaExtractor;

    /**
     * Indexed by output buffer index; filled in updateBuffers so peekSample can read the size and
     * time of a queued buffer without releasing it.
     */
    private MediaCodec.BufferInfo[] mOutputBufferInfo;

    /**
     * Input indexes dequeued from mDecoder but not yet filled; set to null whenever mDecoder is
     * released, and the helpers treat null as having no playback decoder.
     */
    private Queue<Integer> mAvailableInputBuffers;
    /**
     * Decoded output indexes in dequeue order, waiting to be rendered or dropped by popSample.
     */
    private Queue<Integer> mAvailableOutputBuffers;
    /**
     * Buffer arrays from getInputBuffers/getOutputBuffers; the indexes returned by the dequeue
     * calls index into these.
     */
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;
    //decode to surface
    private boolean decodeToSurface = true;
    //created when not decoding to surface
    private GLVideoRender glVideoRender;
    /**
     * Receives frame, end, subtitle and source-change events; every call site checks it for null,
     * so it may stay unset.
     */
    private Callback callback;
    /**
     * Reused for every subtitle update: cleared and refilled, and the same instance is handed to
     * the callback each time.
     */
    private List<SubtitleData> tempSubtitleDataList;

    /**
     * Playback codec, fed by writeSample and drained by updateBuffers/popSample.
     */
    private MediaCodec mDecoder;
    /**
     * Single-frame codec used by decodeFrame; prepareForPlay releases it, and prepareForSeek
     * releases mDecoder, so normally only one of the two is live.
     */
    private MediaCodec mFrameDecoder;
    //loop play
    private long loopPlayStartPosition = 0l;
    /**
     * Samples whose timeline time is past this value end playback; setVideoSource sets it to
     * duration - 1.
     */
    private long loopPlayEndPosition = 0l;
    //current play position of whole track
    private long currentPlayPosition_ns = 0l;
    //start position of the current play
    private long startPlayPosition_ns = 0l;
    //timeline position of the first sample after seek
    private long savedFirstTimeOnSeek = 0l;
    //whether savedFirstTimeOnSeek has been taken since the last seek
    private boolean savedFirstTimeSet = false;
    //mediaextractor 当前位置
    private long extractPosition_ns = 0l;

    /**
     * Segment the extractor is reading for playback; null after the last segment, which sends
     * onTimeUpdate down its end branch.
     */
    private SegmentManager.SegmentAndIndex segmentExtracting = null;
    /**
     * Set when the end-of-stream buffer could not be queued because no input buffer was free;
     * later onTimeUpdate calls retry it.
     */
    private boolean hasEndFlagToSignal = false;
    //解码的时候，需要对不同的视频格式做适当的处理
    private int frameWidth;
    private int frameHeight;
    private int stride;
    private int slice_height;
    private int colorFormat;

    /**
     * Set when playback moves into a segment of another entity; onVideoSourceChanged is deferred
     * until the first rendered frame after that.
     */
    private boolean sourceChanged = false;

    /**
     * The Surface is created once here; every decoder configured in surface mode renders into it.
     */
    public VideoSourceWrapper(SurfaceTexture surfaceTexture) {
        Log.i(TAG, "VideoSourceWrapper: surfaceTexture " + surfaceTexture);
        this.mSurfaceTexture = surfaceTexture;
        surface = new Surface(mSurfaceTexture);
    }

    /**
     * Replaces the segment list and resets the loop range to the whole track, e.g. duration 10,000
     * gives 0..9,999; decoders and extractor are left as they are.
     */
    public void setVideoSource(List<VideoSegment> videoSegments) {
        Log.i(TAG, "setVideoSource: entities " + videoSegments.size());
        this.videoSegments = videoSegments;
        segmentsWrapper = new SegmentManager(this.videoSegments);
        loopPlayStartPosition = 0;
        loopPlayEndPosition = segmentsWrapper.getDuration() - 1;

        sourceChanged = false;
    }

    /**
     * Fractions are scaled by the track duration, e.g. duration 8,000 with 0.25 and 0.5 gives
     * 2,000 and 4,000; no check keeps start below end or either within 0..1.
     */
    public void updateLoopPlayPosition(double startFraction, double endFraction) {
        loopPlayStartPosition = (long) (segmentsWrapper.getDuration() * startFraction);
        loopPlayEndPosition = (long) (segmentsWrapper.getDuration() * endFraction);
    }

    /**
     * Decoders read this flag when they are configured, so it takes effect only for codecs built
     * afterwards; the renderer is created once, with a default filter, on the first switch to byte
     * mode.
     */
    public void setDecodeToSurface(boolean decodeToSurface) {
        this.decodeToSurface = decodeToSurface;
        if (!decodeToSurface && glVideoRender == null) {
            CGPUImageFilter defaultFilter = new CGPUImageFilter();
            glVideoRender = new GLVideoRender(mSurfaceTexture, defaultFilter);
            glVideoRender.surfaceCreated();
        }
    }

    /**
     * Forwarded only when byte-mode rendering has been set up.
     */
    public void onSurfaceChanged(int width, int height) {
        if (glVideoRender != null) {
            glVideoRender.onSurfaceChanged(width, height);
        }
    }

    /**
     * duration with ns
     */
    public long getDuration() {
        // Returns 0 before setVideoSource has run.
        if (segmentsWrapper != null) {
            return segmentsWrapper.getDuration();
        }
        return 0;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 更新空间序列编号segmentIndex，如果编号变了证明segment 已换，需要更新视频描述、decoder 等数据
     * <p>
     * NOTICE：后续不要在updateSegment 后添加异步操作，因为updateSegment 后MediaExtractor 的position 就变了，从这里开始加异步不一定可以对应这个position值
     */
    private synchronized boolean updateForSeek(long mseconds) {
        // Finds the segment at the given time, and only when its entity differs from the current
        // one does it rebuild the extractor and frame decoder and notify the callback. Returns
        // true when a segment covers the time and any needed rebuild succeeded; returns false when
        // no segment covers it, when decoder creation fails, or when updateExtractor throws, since
        // the catch turns that into false.
        boolean flag = false;
        SegmentManager.SegmentAndIndex segmentAndIndex = segmentsWrapper.getSegmentByTime(mseconds);
        if (segmentAndIndex == null) {
            return flag;
        }
        try {
            VideoEntity videoEntity = segmentAndIndex.entity;
            if (!videoEntity.equals(curVideoEntity)) {
                curVideoEntity = videoEntity;
                curVideoInfo = curVideoEntity.getVideoInfo();
                updateExtractor();
                if (updateFrameDecoder()) {
                    if (callback != null) {
                        callback.onVideoSourceChanged();
                    }
                } else {
                    return flag;
                }
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * seek 之前的准备工作
     */
    public synchronized boolean prepareForSeek() {
        // Releasing the playback codec and nulling its arrays and queues keeps stale indexes from
        // being used; writeSample and updateBuffers stop as soon as they see the queues are null.
        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder.release();
            mDecoder = null;
            mInputBuffers = null;
            mOutputBuffers = null;
            mOutputBufferInfo = null;
        }
        if (mAvailableInputBuffers != null) {
            mAvailableInputBuffers.clear();
            mAvailableInputBuffers = null;
        }
        if (mAvailableOutputBuffers != null) {
            mAvailableOutputBuffers.clear();
            mAvailableOutputBuffers = null;
        }
        // When no entity is loaded yet, updateFrameDecoder falls back to updateForSeek(0), which
        // loads the first segment.
        return updateFrameDecoder();
    }

    /**
     * 播放前的数据初始化
     */
    public synchronized boolean prepareForPlay(long startPlayPositon) {
        Log.i(TAG, "prepareForPlay: pos " + startPlayPositon);
        boolean isSuccess = false;
        // The frame decoder is released so that only the playback codec holds decoder resources
        // during play.
        if (mFrameDecoder != null) {
            mFrameDecoder.stop();
            mFrameDecoder.release();
            mFrameDecoder = null;
        }
        startPlayPosition_ns = startPlayPositon;
        // Starting at or past the end wraps to 0, e.g. with duration 10,000 a start of 9,999
        // becomes 0; the next check then lifts a start below the loop range, e.g. 500 with loop
        // start 2,000 becomes 2,000.
        if (startPlayPosition_ns >= getDuration() - 1) {
            startPlayPosition_ns = 0;
        }
        if (startPlayPosition_ns < loopPlayStartPosition) {
            startPlayPosition_ns = loopPlayStartPosition;
        }
        segmentExtracting = segmentsWrapper.getSegmentByTime(startPlayPosition_ns);
        // The end guard is repeated because the loop start applied above may itself lie at or past
        // the end.
        if (segmentExtracting != null && startPlayPosition_ns < segmentsWrapper.getDuration() - 1) {
            VideoEntity videoEntity = segmentExtracting.entity;
            if (!videoEntity.equals(curVideoEntity)) {
                //this is a new entity, reset curVideoEntity videoInfo and extractor
                curVideoEntity = videoEntity;
                curVideoInfo = curVideoEntity.getVideoInfo();
                updateExtractor();
                if (callback != null) {
                    callback.onVideoSourceChanged();
                }
            }
            if (updateDecoder()) {
                // Maps timeline time to file time as playStart + segment start in file - segment
                // start on timeline; e.g. a segment that begins at timeline 5,000 and trims its
                // file from 3,000, played from 6,000, gives file position 4,000.
                extractPosition_ns = startPlayPosition_ns + segmentExtracting.segment.getStartTime_ns() - segmentsWrapper.getStartTime(segmentExtracting.index);
                // Cleared so that the first sample onTimeUpdate reads records the new reference
                // time.
                savedFirstTimeOnSeek = 0;
                savedFirstTimeSet = false;

                // The closest sync frame may lie before the requested position; frames decoded
                // from it but earlier than startPlayPosition_ns are dropped in onTimeUpdate.
                mediaExtractor.seekTo(extractPosition_ns, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                isSuccess = true;
            }
        }
        Log.i(TAG, "prepareForPlay: success " + isSuccess);
        return isSuccess;
    }

    /**
     * 播放中的数据更新，注意updateTime 首先session 会再updateTime 之前调用，先读入sample 数据后，再调用updateTime 从
     * 队列中取出数据，进行渲染，主要或取当前的播放的位置，同时获取有效视频依据，最重要的逻辑是根据当前位置，及segment 信息
     * 来获取新的segment，并更新extractor
     *
     * @param max_micro_duration_for_decode us
     */
    public synchronized void onTimeUpdate(long max_micro_duration_for_decode, long timeScaling) {
        // Each call queues at most one sample (or end marker) and handles at most one decoded
        // buffer, so the caller must keep calling it to advance playback.
        Log.i(TAG, "onTimeUpdate: " + max_micro_duration_for_decode);
        boolean isEos = true;

        if (segmentExtracting != null) {
            //输出当前extractor 位置sample 信息
            int currentFlag = mediaExtractor.getSampleFlags();
            long currentTime = mediaExtractor.getSampleTime();
            Log.i(TAG, "onTimeUpdate: sampleTime " + currentTime);
            if (!savedFirstTimeSet) {
                //记录类型切换后，decoder 的时间
                savedFirstTimeOnSeek = segmentsWrapper.getStartTime(segmentExtracting.index) + currentTime - segmentExtracting.segment.getStartTime_ns();
                savedFirstTimeSet = true;
            }
            isEos = (currentFlag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            // Playback moves to the next segment when the sample passes this segment's trimmed end
            // in the file, or when the end-of-stream bit is set.
            if (currentTime > segmentExtracting.segment.getEndTime_ns() || isEos) { //find new segment, load new entity
                //load next segment
                segmentExtracting = segmentsWrapper.getSegmentByIndex(segmentExtracting.index + 1);
                //if no more segment, play is finished
                if (segmentExtracting == null) {
                    // The end marker carries the last timeline time; if no input buffer is free it
                    // is remembered for a later retry.
                    if (!signalEndOfStream(getDuration() - 1)) {
                        hasEndFlagToSignal = true;
                    }
                    isEos = true;
                } else {
                    //check if entity is difference to curVideoEntity
                    VideoEntity videoEntity = segmentExtracting.entity;
                    if (!videoEntity.equals(curVideoEntity)) {
                        //this is a new entity, reset curVideoEntity videoInfo and extractor
                        curVideoEntity = videoEntity;
                        curVideoInfo = curVideoEntity.getVideoInfo();
                        updateExtractor();
                        updateDecoder();
                        sourceChanged = true;
                        Log.i(TAG, "sourceChanged updateDecoder ");
                    }
                    // The new segment is read from its trimmed start in its own file.
                    extractPosition_ns = segmentExtracting.segment.getStartTime_ns();
                    mediaExtractor.seekTo(extractPosition_ns, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    currentFlag = mediaExtractor.getSampleFlags();
                    currentTime = mediaExtractor.getSampleTime();
                    //an end flag right after seeking to the next segment does not end the play
                    isEos = false;
                    // With the end bit set, nothing is written this call; otherwise the sample is
                    // converted to timeline time and either ends playback past the loop end or is
                    // queued.
                    if ((currentFlag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        currentTime = segmentsWrapper.getStartTime(segmentExtracting.index) + currentTime - segmentExtracting.segment.getStartTime_ns();
                        if (currentTime > loopPlayEndPosition) {
                            if (!signalEndOfStream(getDuration() - 1)) {
                                hasEndFlagToSignal = true;
                            }
                            isEos = true;
                        } else {
                            // The extractor advances only after a successful queue, so a sample
                            // that found no free input buffer is retried on the next call.
                            if (writeSample(currentTime, currentFlag)) {
                                //do advance after each successful writeSampleData()
                                mediaExtractor.advance();
                            }
                        }
                    }
                }
            } else {                                                            //read current segment
                // Same file-to-timeline mapping as when the reference time is recorded.
                currentTime = segmentsWrapper.getStartTime(segmentExtracting.index) + currentTime - segmentExtracting.segment.getStartTime_ns();
                // Stopping here makes loopPlayEndPosition the last timeline time that is fed to
                // the decoder.
                if (currentTime > loopPlayEndPosition) {
                    //if current position is beyond maximum, then we're done
                    if (!signalEndOfStream(getDuration() - 1)) {
                        hasEndFlagToSignal = true;
                    }
                    isEos = true;
                } else {
                    if (writeSample(currentTime, currentFlag)) {
                        //do advance after each successful writeSampleData()
                        mediaExtractor.advance();
                    }
                }
            }
        } else {
            //has no more segment
            if (hasEndFlagToSignal) {
                // The flag is cleared only once the end marker is actually queued.
                if (signalEndOfStream(getDuration() - 1)) {
                    hasEndFlagToSignal = false;
                }
            }
            // With no segment left, playback ends as soon as no decoded frame remains.
            isEos = true;
        }


        //output decoded framebuffer
        MediaCodec.BufferInfo out_bufferInfo = new MediaCodec.BufferInfo();
        //do not pop
        peekSample(out_bufferInfo);
        Log.i(TAG, "peekSample out_bufferInfo.presentTimeUs  " + out_bufferInfo.presentationTimeUs);

        // Playback ends only when both input is exhausted and no decoded frame is waiting.
        if (out_bufferInfo.size <= 0 && isEos) {
            Log.i(TAG, "onTimeUpdate: isEos");
            //no available sample and eos is set
            if (callback != null) {
                callback.onFrameEnd();
            }
            updateSubtitle();
        } else {
            // A frame further ahead of the reference time than the budget stays queued; e.g.
            // reference 5,000 and budget 3 give a limit of 3,000, so a frame at 9,000 (offset
            // 4,000) waits while one at 7,000 (offset 2,000) is handled.
            if ((out_bufferInfo.presentationTimeUs - savedFirstTimeOnSeek) > (max_micro_duration_for_decode * 1000)) {
                //wait for next loop
            } else {
                // Frames earlier than the first sample read after the seek are dropped without
                // rendering.
                if ((out_bufferInfo.presentationTimeUs - savedFirstTimeOnSeek) >= 0) {
                    currentPlayPosition_ns = out_bufferInfo.presentationTimeUs;
                    // Frames before the requested start were decoded only as references for later
                    // frames, so they are released unrendered.
                    if (currentPlayPosition_ns >= startPlayPosition_ns) {
                        // The source-change notice is sent here so that the listener hears it
                        // together with the first frame from the new file.
                        if (sourceChanged) {
                            Log.i(TAG, "sourceChanged first Frame " + currentPlayPosition_ns);
                            if (callback != null) {
                                callback.onVideoSourceChanged();
                            }
                            sourceChanged = false;
                        }
                        // The frame is rendered before the position and subtitles are reported, so
                        // listeners see state that matches the displayed frame.
                        popSample(true);
                        if (callback != null) {
                            callback.onFrameUpdate(currentPlayPosition_ns);
                        }
                        updateSubtitle();
                    } else {
                        popSample(false);
                    }
                } else {
                    popSample(false);
                }
            }
        }
    }

    /**
     * 更新多媒体抽取器
     */
    private synchronized void updateExtractor() {
        // An IOException from setDataSource is logged and rethrown unchecked, so no track is
        // selected on an extractor without a source.
        if (mediaExtractor != null) {
            // The old extractor is released, so its read position is lost; callers seek the new
            // one before reading.
            mediaExtractor.release();
        }
        mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(curVideoEntity.videoPath);
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the entity makes the next lookup treat the same entity as new, so it tries
            // to load it again.
            curVideoEntity = null;
            throw new IllegalStateException(e);
        }
        //only the video track is read
        if (curVideoInfo.hasAudioTrack()) {
            mediaExtractor.unselectTrack(curVideoInfo.getAudioTrackIndex());
        }
        mediaExtractor.selectTrack(curVideoInfo.getVideoTrackIndex());
    }

    /**
     * 播放中的解码器更新
     */
    private synchronized boolean updateDecoder() {
        // Returns false without a surface, even in byte mode.
        if (surface == null) {
            return false;
        }
        boolean isSuccess = false;

        // The old codec and its arrays are dropped so that no index from it is reused with the new
        // one.
        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder.release();
            mDecoder = null;
            mInputBuffers = null;
            mOutputBuffers = null;
            mOutputBufferInfo = null;
        }

        if (mAvailableInputBuffers != null) {
            mAvailableInputBuffers.clear();
            mAvailableInputBuffers = null;
        }
        if (mAvailableOutputBuffers != null) {
            mAvailableOutputBuffers.clear();
            mAvailableOutputBuffers = null;
        }

        // The format comes from the current extractor, so updateExtractor must run first whenever
        // the entity changes.
        int index = curVideoInfo.getVideoTrackIndex();
        MediaFormat mediaFormat = mediaExtractor.getTrackFormat(index);
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        // A non-video mime leaves mDecoder null and returns false.
        if (mime.contains("video/")) {
            try {
                mDecoder = MediaCodec.createDecoderByType(mime);
                if (decodeToSurface) {
                    // Surface or byte output is fixed at configure time; a later change of
                    // decodeToSurface needs a rebuild to take effect.
                    mDecoder.configure(mediaFormat, surface, null, 0);
                } else {
                    mDecoder.configure(mediaFormat, null, null, 0);
                }

                mDecoder.start();
                mInputBuffers = mDecoder.getInputBuffers();
                mOutputBuffers = mDecoder.getOutputBuffers();

                // The queues and the info array are sized to the codec's buffer counts, since the
                // dequeue calls return indexes into those arrays.
                mOutputBufferInfo = new MediaCodec.BufferInfo[mOutputBuffers.length];
                mAvailableInputBuffers = new ArrayDeque<>(mInputBuffers.length);
                mAvailableOutputBuffers = new ArrayDeque<>(mOutputBuffers.length);

                isSuccess = true;
            } catch (IOException e) {
                // Only IOException from codec creation is caught here; failures in configure or
                // start propagate to the caller.
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    /**
     * 切换媒体文件时，frameDecoder 的创建与初始化
     */
    private synchronized boolean updateFrameDecoder() {
        // Returns false without a surface, just like updateDecoder.
        if (surface == null) {
            return false;
        }
        boolean isSuccess = false;
        if (curVideoInfo != null) {
            if (mFrameDecoder != null) {
                //stop and release invalid video decoder
                mFrameDecoder.stop();
                mFrameDecoder.release();
                mFrameDecoder = null;
            }
            int index = curVideoInfo.getVideoTrackIndex();
            // Uses the shared extractor's track format, so it must follow updateExtractor for a
            // new entity.
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(index);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            //video decoder
            if (mime.contains("video/")) {
                try {
                    mFrameDecoder = MediaCodec.createDecoderByType(mime);
                    if (decodeToSurface) {
                        mFrameDecoder.configure(mediaFormat, surface, null, 0);
                    } else {
                        mFrameDecoder.configure(mediaFormat, null, null, 0);
                    }
                    mFrameDecoder.start();
                    isSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //如果为空的话，说明是首次，需要调用成员变量初始化方法
            isSuccess = updateForSeek(0);
        }
        return isSuccess;
    }

    /**
     * Returns -1 when no source has been set.
     */
    public long getSegmentStartTime(int index) {
        if (segmentsWrapper != null) {
            return segmentsWrapper.getStartTime(index);
        }
        return -1;
    }

    public VideoInfo getCurVideoInfo() {
        return curVideoInfo;
    }

    public VideoInfo getVideoInfo(int index) {
        if (segmentsWrapper != null) {
            // Reads the info through the segment's own entity, so it works for any index, not only
            // the one currently loaded.
            SegmentManager.SegmentAndIndex segmentAndIndex = segmentsWrapper.getSegmentByIndex(index);
            if (segmentAndIndex != null) {
                return segmentAndIndex.segment.getVideoEntity().getVideoInfo();
            }
        }
        return null;
    }

    public int getCurSegmentIndex() {
        // Uses the last rendered or decoded position; returns -1 when no segment covers it.
        SegmentManager.SegmentAndIndex segmentAndIndex = segmentsWrapper.getSegmentByTime(currentPlayPosition_ns);
        if (segmentAndIndex == null) {
            return -1;
        }
        return segmentAndIndex.index;
    }

    /**
     * First collects every input buffer the codec offers without waiting, then fills one with the
     * extractor's current sample stamped with the timeline time. Returns false when no buffer is
     * free or the read size is <= 0.
     */
    private synchronized boolean writeSample(long time, int flags) {

        while (mAvailableInputBuffers != null && mDecoder != null) {
            // A timeout of 0 makes the dequeue non-blocking, so the loop stops at the first
            // INFO_TRY_AGAIN_LATER.
            int index = mDecoder.dequeueInputBuffer(0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else {
                mAvailableInputBuffers.add(index);
            }
        }

        boolean inputBufferReady = false;
        if (mAvailableInputBuffers != null && !mAvailableInputBuffers.isEmpty() && mDecoder != null) {
            int index = mAvailableInputBuffers.remove();
            ByteBuffer buffer = mInputBuffers[index];

            int size = mediaExtractor.readSampleData(buffer, 0);
            if (size > 0) {
                // The presentation time is timeline time, which is why onTimeUpdate compares
                // output times with timeline positions.
                mDecoder.queueInputBuffer(index, 0, size, time, flags);
                inputBufferReady = true;
            }
        }
        return inputBufferReady;
    }

    /**
     * Refreshes the queues, then copies the metadata of the oldest decoded buffer without
     * releasing it; returns false and leaves out_bufferInfo untouched when no buffer is ready.
     */
    private synchronized boolean peekSample(MediaCodec.BufferInfo out_bufferInfo) {
        if (videoSegments == null || segmentsWrapper == null) {
            return false;
        }

        boolean outputBufferReady = false;
        updateBuffers();
        if (mAvailableInputBuffers != null && !mAvailableOutputBuffers.isEmpty()) {
            int index1 = mAvailableOutputBuffers.peek();
            MediaCodec.BufferInfo bufferInfo = mOutputBufferInfo[index1];

            out_bufferInfo.set(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
            outputBufferReady = true;
        }
        return outputBufferReady;
    }

    /**
     * Removes the oldest decoded buffer. In surface mode the render flag decides whether it is
     * drawn; in byte mode it is drawn through the renderer, using the geometry from the last
     * format change, and then released unrendered.
     */
    private synchronized void popSample(boolean render) {
        if (videoSegments == null || segmentsWrapper == null) {
            return;
        }
        updateBuffers();
        if (mAvailableInputBuffers != null && !mAvailableOutputBuffers.isEmpty()) {
            int outputBufferIndex = mAvailableOutputBuffers.remove();

            if (decodeToSurface) {
                mDecoder.releaseOutputBuffer(outputBufferIndex, render);
            } else {
                if (render) {
                    ByteBuffer buffer = mOutputBuffers[outputBufferIndex];
                    glVideoRender.onByteAvailable(buffer, stride, slice_height, frameWidth, frameHeight, colorFormat);
                    glVideoRender.drawFrame();
                    mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                } else {
                    mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                }
            }
        }
    }

    /**
     * Drains both sides of the playback codec without blocking, adding free input indexes and
     * decoded output indexes to their queues.
     */
    private synchronized void updateBuffers() {
        //喂入有效的数据buffer
        while (mAvailableInputBuffers != null && mDecoder != null) {
            int index = mDecoder.dequeueInputBuffer(0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else {
                mAvailableInputBuffers.add(index);
            }
        }
        if (mAvailableInputBuffers != null) {
            Log.i(TAG, "update: mAvailableInputBuffers size " + mAvailableInputBuffers.size());
        }
        //获取解码后的数据buffer
        //save all available output buffers
        while (mAvailableInputBuffers != null && mDecoder != null) {
            MediaCodec.BufferInfo out_bufferInfo = new MediaCodec.BufferInfo();
            int index = mDecoder.dequeueOutputBuffer(out_bufferInfo, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else {
                switch (index) {
                    // On a buffer change the arrays are replaced and the output queue is
                    // recreated, so any indexes queued before the change are dropped.
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        mOutputBuffers = mDecoder.getOutputBuffers();
                        mOutputBufferInfo = new MediaCodec.BufferInfo[mOutputBuffers.length];
                        mAvailableOutputBuffers = new ArrayDeque<>(mOutputBuffers.length);
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        // The recorded geometry is what popSample passes to the renderer in byte
                        // mode.
                        updateFrameFormat(mDecoder.getOutputFormat());
                        break;
                    default:
                        if (index < 0) {
                            // Any other negative value is a status this loop cannot handle.
                            throw new IllegalStateException("Unknown status from dequeueOutputBuffer");
                        }
                        // Stores the info under its buffer index so that peekSample can read it
                        // later.
                        mOutputBufferInfo[index] = out_bufferInfo;
                        mAvailableOutputBuffers.add(index);
                        break;
                }
            }
        }
    }

    /**
     * Crop values are inclusive, e.g. crop-left 0 and crop-right 1919 give width 1920, and
     * crop-top 0 and crop-bottom 1079 give height 1080. Stride, slice height and color format keep
     * their previous values when absent.
     */
    private void updateFrameFormat(MediaFormat format) {
        frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
            frameWidth = format.getInteger("crop-right") + 1 - format.getInteger("crop-left");
        }
        frameHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
            frameHeight = format.getInteger("crop-bottom") + 1 - format.getInteger("crop-top");
        }
        if (format.containsKey("slice-height")) {
            slice_height = format.getInteger("slice-height");
        }
        if (format.containsKey(MediaFormat.KEY_STRIDE)) {
            stride = format.getInteger(MediaFormat.KEY_STRIDE);
        }
        if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        }
    }

    /**
     * Uses only an input index that was already dequeued and does not dequeue one itself; returns
     * false when the queue is empty or null. The marker is an empty buffer carrying the
     * end-of-stream flag.
     */
    private synchronized boolean signalEndOfStream(long time) {
        boolean ended = false;
        if (mAvailableInputBuffers != null && !mAvailableInputBuffers.isEmpty()) {
            int index = mAvailableInputBuffers.remove();
            mDecoder.queueInputBuffer(index, 0, 0, time, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            ended = true;
        }
        return ended;
    }


    /**
     * 合成的时候需要获取解码数据
     */

    /**
     * 返回值表示是否有跟新数据
     */
    public synchronized boolean decodeFrame(long time_ns) {
        // Clamps to the last position, e.g. duration 10,000 and a request of 12,000 give 9,999.
        Log.i(TAG, "decodeFrame: time_ns " + time_ns);
        if (time_ns >= segmentsWrapper.getDuration()) {
            //clamp to the last position of the track
            time_ns = segmentsWrapper.getDuration() - 1;
        }
        if (updateForSeek(time_ns)) {
            if (mFrameDecoder != null) {
                // Flushing discards input and output left from a previous call before the new
                // seek.
                mFrameDecoder.flush();
                Log.i(TAG, "decodeFrame: decoderName " + mFrameDecoder.getCodecInfo().getName());
                this.currentPlayPosition_ns = time_ns;
                boolean frameReady = false;
                // The translated time is the position handed to the extractor seek.
                long sampleTime_ns = segmentsWrapper.translateTime(time_ns);

                boolean needUpdateDecoder = false;
                boolean hasGotSyncFrame = false;
                ByteBuffer[] mInputBuffers = mFrameDecoder.getInputBuffers();
                ByteBuffer[] outputBuffers = mFrameDecoder.getOutputBuffers();
                MediaCodec.BufferInfo mDecodeBufferInfo = new MediaCodec.BufferInfo();
                mediaExtractor.seekTo(sampleTime_ns, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                boolean isEos = false;
                // Runs until one valid frame is produced or the extractor yields no data.
                while (!frameReady && !isEos) {
                    // After an output buffer with unexpected flags, the frame decoder is rebuilt
                    // and the search for a sync frame starts over.
                    if (needUpdateDecoder) {
                        Log.i(TAG, "decodeFrame: needUpdateDecoder");
                        hasGotSyncFrame = false;
                        needUpdateDecoder = false;
                        updateFrameDecoder();
                        mInputBuffers = mFrameDecoder.getInputBuffers();
                        outputBuffers = mFrameDecoder.getOutputBuffers();
                    }
                    // Waits up to 10 ms (10,000 us) for an input buffer.
                    int index2 = mFrameDecoder.dequeueInputBuffer(10000);//block here
                    if (index2 >= 0) {
                        ByteBuffer buffer2 = mInputBuffers[index2];
                        int size = mediaExtractor.readSampleData(buffer2, 0);//NOTICE readSampleData return 0 and advance fail at the end of track till seek again
                        int sampleFlag = mediaExtractor.getSampleFlags();
                        long sampleTime = mediaExtractor.getSampleTime();
                        // The first sample fed after a seek or rebuild must be a sync frame.
                        if (sampleFlag == MediaExtractor.SAMPLE_FLAG_SYNC) {
                            hasGotSyncFrame = true;
                        }
                        Log.i(TAG, "decodeFrame: sampleTime " + sampleTime + " size " + size + " sampleFlag " + sampleFlag);
                        // Re-seeks and re-reads until a sync sample is in the buffer, so decoding
                        // always starts from a key frame.
                        while (!hasGotSyncFrame) {
                            Log.i(TAG, "decodeFrame: hasGotSyncFrame looping seek");
                            mediaExtractor.seekTo(sampleTime_ns, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                            size = mediaExtractor.readSampleData(buffer2, 0);
                            sampleFlag = mediaExtractor.getSampleFlags();
                            if ((sampleFlag & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                                hasGotSyncFrame = true;
                            }
                        }
                        if (size > 0) {
                            // Time and flags are 0 here; output frames are accepted by their
                            // flags, not their timestamps.
                            mFrameDecoder.queueInputBuffer(index2, 0, size, 0, 0);
                        } else {
                            // A read size <= 0 is treated as the end of the data.
                            isEos = true;
                        }
                    }

                    // Waits up to 10 ms for decoded output.
                    int index3 = mFrameDecoder.dequeueOutputBuffer(mDecodeBufferInfo, 10000);//block here
                    switch (index3) {
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            break;
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            // Same crop arithmetic as updateFrameFormat, applied to the frame
                            // decoder's format.
                            MediaFormat format = mFrameDecoder.getOutputFormat();
                            Log.i(TAG, "decodeFrame New format " + format);
                            frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                            if (format.containsKey("crop-left") && format.containsKey("crop-right")) {
                                int crop_left = format.getInteger("crop-left");
                                int crop_right = format.getInteger("crop-right");
                                frameWidth = crop_right + 1 - crop_left;
                            }

                            frameHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                            if (format.containsKey("crop-top") && format.containsKey("crop-bottom")) {
                                int crop_top = format.getInteger("crop-top");
                                int crop_bottom = format.getInteger("crop-bottom");
                                frameHeight = crop_bottom + 1 - crop_top;
                            }

                            if (format.containsKey("slice-height")) {
                                slice_height = format.getInteger("slice-height");
                            }
                            if (format.containsKey(MediaFormat.KEY_STRIDE)) {
                                stride = format.getInteger(MediaFormat.KEY_STRIDE);
                            }
                            if (format.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
                                colorFormat = format.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                            }
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:
                            Log.i(TAG, "decodeFrame: info.flag " + mDecodeBufferInfo.flags);


                            // A frame counts as valid only when its flags equal exactly the
                            // key-frame flag or 0.
                            boolean isValidFrame = isValidFrame(mDecodeBufferInfo.flags);
                            if (decodeToSurface && isValidFrame) {
                                // In surface mode a valid frame is drawn by releasing it with
                                // render set, and subtitles follow.
                                mFrameDecoder.releaseOutputBuffer(index3, true);
                                updateSubtitle();
                            } else {
                                if (isValidFrame) {
                                    // In byte mode the raw bytes are drawn through the renderer
                                    // using the current geometry.
                                    ByteBuffer buffer = outputBuffers[index3];
                                    glVideoRender.onByteAvailable(buffer, stride, slice_height, frameWidth, frameHeight, colorFormat);
                                    glVideoRender.drawFrame();
                                    mFrameDecoder.releaseOutputBuffer(index3, false);
                                }
                            }


                            if (isValidFrame) {
                                frameReady = true;
                            } else {
                                // Any other flag value causes a decoder rebuild on the next pass.
                                needUpdateDecoder = true;
                            }
                    }
                    // Advances only when an input buffer was taken this round; a false result from
                    // advance ends the loop.
                    if (!frameReady && index2 >= 0) {
                        isEos = !mediaExtractor.advance();
                        Log.i(TAG, "decodeFrame: advance");
                    }
                }
                Log.i(TAG, "decodeFrame: end");
                // Returns true once the loop ends, whether it stopped on a frame or on the end of
                // the data.
                return true;
            }
        }
        return false;
    }

    /**
     * Releases both codecs and the playback queues; the extractor and surface are kept, so the
     * object can be prepared again later.
     */
    public synchronized void stopAndRelease() {
        Log.i(TAG, "stopAndRelease: ");
        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder.release();
            mDecoder = null;
        }
        if (mFrameDecoder != null) {
            mFrameDecoder.stop();
            mFrameDecoder.release();
            mFrameDecoder = null;
        }
        if (mAvailableInputBuffers != null) {
            mAvailableInputBuffers.clear();
            mAvailableInputBuffers = null;
        }
        if (mAvailableOutputBuffers != null) {
            mAvailableOutputBuffers.clear();
            mAvailableOutputBuffers = null;
        }
    }

    /**
     * Sends the subtitles active at the current position. For example, a segment at timeline 5,000
     * trimmed from file time 3,000, at position 6,000, gives an offset of 1,000; a subtitle
     * spanning 3,500..4,500 in the file becomes 500..1,500 and is included, since both ends are
     * inclusive.
     */
    private void updateSubtitle() {
        if (tempSubtitleDataList == null) {
            tempSubtitleDataList = new ArrayList<>();
        }
        tempSubtitleDataList.clear();
        SegmentManager.SegmentAndIndex segmentAndIndex = segmentsWrapper.getSegmentByTime(currentPlayPosition_ns);
        if (segmentAndIndex != null) {
            List<SubtitleData> subtitleDataList = segmentAndIndex.segment.getSubTitleEntities();
            if (subtitleDataList != null) {
                long time_ns = currentPlayPosition_ns - segmentsWrapper.getStartTime(segmentAndIndex.index) ;
                long segmentStartTime_ns = segmentAndIndex.segment.getStartTime_ns();
                int size = subtitleDataList.size();
                for (int i = 0; i < size; i++) {
                    SubtitleData subtitleData = subtitleDataList.get(i);
                    if (subtitleData.getStart() - segmentStartTime_ns <= time_ns && subtitleData.getEnd() - segmentStartTime_ns >= time_ns) {
                        tempSubtitleDataList.add(subtitleData);
                    }
                }
            }
            Log.i(TAG, "run: updateSubtitleData " + tempSubtitleDataList.size());
        }
        // An empty list is still sent when nothing matches, so the listener can clear any subtitle
        // on display.
        if (callback != null) {
            callback.onSubtitleUpdate(tempSubtitleDataList);
        }
    }

    private boolean isValidFrame(int flags) {
        if (flags == MediaCodec.BUFFER_FLAG_KEY_FRAME || flags == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Events raised by playback and frame decoding, always on the thread that calls those methods.
     */
    interface Callback {
        void onSubtitleUpdate(List<SubtitleData> subtitleDataList);

        void onFrameUpdate(long position_ns);

        void onFrameEnd();

        void onVideoSourceChanged();
    }

}
