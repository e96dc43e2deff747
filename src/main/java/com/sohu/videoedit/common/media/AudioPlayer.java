/*
 * Plays the audio of a list of video segments by decoding it on a background thread and streaming
 * the PCM into an AudioTrack, kept in step with an external clock. The clock arrives through
 * onSyncWithTime as syncPosition, and the decode loop compares it with currentPosition, the
 * timeline time of the last sample it queued. The loop sleeps while audio is too far ahead or
 * paused. It re-seeks when audio falls behind, and moves on from segment to segment, rebuilding
 * the extractor, decoder and AudioTrack whenever the source video changes. Callers set a source
 * with setVideoSource, call resume, keep feeding onSyncWithTime and finish with releaseResource.
 */
package com.sohu.videoedit.common.media;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.sohu.videoedit.data.entities.SoundData;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.data.entities.VideoSegment;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 使用解码的方式将视频中的音频数据传给AudioTrack播放
 * 同步是以播放时间为参考，从视频时间定位到音频时间
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioPlayer {

    private final static String TAG = "AudioPlayer";
    /**
     * Thresholds in the extractor's sample-time units (microseconds for MediaExtractor), so 100000
     * is 0.1 s: the loop waits when audio leads by more than TIME_SYNC_FRONT and drops the cached
     * segment to re-seek when the gap exceeds TIME_SYNC_SEEK either way.
     */
    private final static long TIME_SYNC_SEEK = 100000;
    private final static long TIME_SYNC_FRONT = 100000;

    /**
     * Receives each decoded PCM block before any silencing, so listeners see the original sound
     * even when playback is muted; sampleRate is -1 when no video info is loaded yet.
     */
    public interface DataCallback {
        void onDataCallback(byte[] data, int offset, int length, int sampleRate);
    }

    private AudioTrack audioTrack;
    /**
     * audioTrackLock guards audioTrack, decoderLock guards mDecoder and its buffers,
     * dataSourceLock guards the segment fields, and syncLock is the monitor the decode thread
     * waits on.
     */
    private Object audioTrackLock = new Object();
    private Object syncLock = new Object();
    private Object decoderLock = new Object();
    private MediaCodec mDecoder;
    private List<VideoSegment> videoSegments;
    private List<SoundData> soundDataList;   // 外部定制的音频
    private SegmentManager segmentManager;
    private MediaExtractor mediaExtractor;
    private volatile boolean stop = false;
    private ByteBuffer[] mInputBuffers;
    private ByteBuffer[] mOutputBuffers;
    MediaCodec.BufferInfo infoAudio = null;
    private SoundDataWrapper soundDataWrapper;
    private int channelCount;
    /**
     * Reused copy buffer for decoder output; it only grows, to the largest output size seen so
     * far.
     */
    private byte[] chunk;

    private VideoEntity curVideoEntity;
    private VideoInfo curVideoInfo;

    private volatile long currentPosition = 0L;     // 当前播放时间
    private volatile long syncPosition = 0L;        // 同步的时间
    private SegmentManager.SegmentAndIndex segmentExtracting = null;
    private volatile boolean silenceOrigin = false;     // 是否静音原音
    private boolean enableSilence = false;      // 开启后原音静音只由外部控制
    private Object dataSourceLock = new Object();

    private volatile boolean pauseState = false;

    private DataCallback dataCallback;

    /**
     * The decode thread starts at once, but with pauseState set it just waits until resume is
     * called and a sync time arrives.
     */
    public AudioPlayer() {
        this.stop = false;
        thread = new Thread(decodeRunnable);
        thread.start();
        pauseState = true;
    }

    // 更新数据源, 音频来源于VideoEntity，所以push一个数据源即可
    public synchronized void setVideoSource(List<VideoSegment> videoSegments) {
        // Clearing segmentExtracting forces the next extraction to locate the segment from
        // syncPosition, and clearing soundDataList drops any external override so each segment's
        // own sounds are used again.
        synchronized (dataSourceLock) {
            this.videoSegments = videoSegments;
            segmentManager = new SegmentManager(this.videoSegments);
            segmentExtracting = null;
            soundDataList = null;
        }
    }

    /**
     * 更新当前片段使用的音源、声道数和原音静音状态
     */
    private void updateSoundData() {
        if (soundDataWrapper == null) {
            soundDataWrapper = new SoundDataWrapper();
        }
        if (segmentExtracting != null) {
            if (soundDataList == null) {
                List<SoundData> originSounds = segmentExtracting.segment.getSoundEntities();
                soundDataWrapper.updateOriginalSoundList(originSounds);
            } else {
                soundDataWrapper.updateOriginalSoundList(soundDataList);
            }
            // The channel count is taken from the current segment's video, not the AudioTrack, and
            // is passed with each decoded block to soundDataWrapper.
            channelCount = segmentExtracting.entity.getVideoInfo().getAudioChannelCount();
            internalSilenceOrigin(segmentExtracting.segment.isOriginalAudioSilence());
        }
    }

    /**
     * 使用外部指定的音频列表代替片段自带的音频
     */
    public void updateSoundData(List<SoundData> soundEntityList) {
        // The entries are copied into a private list, so later changes to the caller's list have
        // no effect; the override holds until setVideoSource clears it.
        if (soundDataList == null) {
            soundDataList = new ArrayList<>();
        }
        soundDataList.clear();
        soundDataList.addAll(soundEntityList);
        updateSoundData();
    }

    /**
     * 更新编辑中的音频
     */
    public void updateEditSounds(List<SoundData> editSounds) {
        if (soundDataWrapper == null) {
            soundDataWrapper = new SoundDataWrapper();
        }
        soundDataWrapper.updateEditingSounds(editSounds);
    }


    private void updateExtractor() {
        if (mediaExtractor != null) {
            mediaExtractor.release();
        }
        // A fresh extractor is opened for each source video; if opening fails it stays null, and
        // extractAudioData then reports the end of playback.
        mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(curVideoEntity.videoPath);
        } catch (IOException e) {
            e.printStackTrace();
            mediaExtractor.release();
            mediaExtractor = null;
            return;
        }
        // Only the audio track is selected, so readSampleData and the sample times refer to audio
        // samples.
        mediaExtractor.unselectTrack(curVideoInfo.getVideoTrackIndex());
        mediaExtractor.selectTrack(curVideoInfo.getAudioTrackIndex());
    }


    private boolean updateDecoder() {
        if (mediaExtractor == null) {
            return false;
        }
        synchronized (decoderLock) {
            // The previous decoder is stopped and released before a new one is made for the
            // current video's audio track format.
            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
                mDecoder = null;
                mInputBuffers = null;
                mOutputBuffers = null;
            }
            int audioTrackIndex = curVideoInfo.getAudioTrackIndex();
            MediaFormat audioFormat = mediaExtractor.getTrackFormat(audioTrackIndex);
            String mime = audioFormat.getString(MediaFormat.KEY_MIME);
            // If the track format has no audio MIME, no decoder is created; a failure to create
            // one returns false with mDecoder left null.
            if (mime.contains("audio/")) {
                try {
                    mDecoder = MediaCodec.createDecoderByType(mime);
                    mDecoder.configure(audioFormat, null, null, 0);
                    mDecoder.start();
                    mInputBuffers = mDecoder.getInputBuffers();
                    mOutputBuffers = mDecoder.getOutputBuffers();
                    infoAudio = new MediaCodec.BufferInfo();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
    }

    private boolean updateAudioTrack() {
        if (curVideoInfo == null) {
            return false;
        }
        synchronized (audioTrackLock) {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
            int channelConfig;
            // Two channels map to stereo; every other count, including zero, falls back to mono.
            switch (curVideoInfo.getAudioChannelCount()) {
                case 2:
                    channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                    break;
                case 1:
                default:
                    channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                    break;
            }
            int minBufferSize = AudioTrack.getMinBufferSize(curVideoInfo.getAudioSampleRate(),
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT);
            // Four times the minimum buffer gives the stream headroom, so short stalls in decoding
            // do not starve playback.
            minBufferSize *= 4;
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    curVideoInfo.getAudioSampleRate(),
                    channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSize,
                    AudioTrack.MODE_STREAM);
            // play is only called on an initialized track; writeAudioTrack checks the same state
            // before each write.
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
            }
            return true;
        }
    }

    /**
     * 暂停解码
     */
    public void pause() {
        Log.i(TAG, "pause: ");
        // Only the flag changes, and nothing is notified; the decode loop sees it at its next
        // check, then waits and marks currentPosition as -1.
        pauseState = true;
    }

    /**
     * 进入播放状态
     */
    public void resume() {
        Log.i(TAG, "resume: ");
        pauseState = false;
        // 清空缓存的片段和视频, 下次解码时按同步时间重新定位
        synchronized (dataSourceLock) {
            // With curVideoEntity null, the next extraction treats the segment's video as new and
            // rebuilds extractor, decoder and AudioTrack; the thread wakes only when
            // onSyncWithTime next notifies it.
            this.segmentExtracting = null;
            this.curVideoEntity = null;
        }
    }


    private Thread thread;
    private Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            drainAudioData();
            Log.i(TAG, "run: decodeRunnable end");
        }
    };

    /**
     * 解码线程主循环: 超前或暂停时等待, 否则抽取、解码并写入AudioTrack
     */
    private void drainAudioData() {
        // elapse is how far decoded audio is ahead of the clock, e.g. currentPosition 350000
        // against syncPosition 200000 gives 150000, which is above TIME_SYNC_FRONT, so the loop
        // waits.
        long elapse = currentPosition - syncPosition;
        while (!stop) {
            Log.i(TAG, "drainAudioData: looping... pauseState " + pauseState);
            // 快于视频或处于暂停时就进行休眠
            while (elapse > TIME_SYNC_FRONT || pauseState || videoSegments == null || segmentManager == null) {
                synchronized (syncLock) {
                    try {
                        Log.i(TAG, "drainAudioData: wait... elapse " +
                                elapse + " currentPosition " +
                                currentPosition + "  syncPosition " +
                                syncPosition + "  pauseState " + pauseState);
                        // Setting -1 makes elapse strongly negative after a resume, e.g. -1 minus
                        // 5000000, which trips the re-seek check below.
                        if (pauseState) {
                            currentPosition = -1;   // 暂停时标记为无效位置
                        }
                        // 退出机制
                        if (stop) return;
                        syncLock.wait();
                        elapse = currentPosition - syncPosition;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (stop) {
                return;
            }
            // 时间差超出同步范围则清空原缓存
            if (elapse > TIME_SYNC_SEEK || elapse < -TIME_SYNC_SEEK) {
                segmentExtracting = null;
            }
            synchronized (decoderLock) {
                boolean isEnd;
                synchronized (dataSourceLock) {
                    isEnd = extractAudioData();
                }
                Log.i(TAG, "drainAudioData: isEnd " + isEnd);
                // At the end the decoder is released; extractAudioData recreates it through
                // updateDecoder on the next pass after a resume.
                if (isEnd) {
                    // 播放结束则暂停
                    pauseState = true;
                    currentPosition = -1;
                    if (mDecoder != null) {
                        mDecoder.stop();
                        mDecoder.release();
                        mDecoder = null;
                    }
                }
                if (stop) {
                    Log.i(TAG, "audioDecoder.releaseOutputBuffer");
                    if (mDecoder != null) {
                        mDecoder.release();
                    }
                    return;
                }
                // Each pass feeds at most one input buffer and drains at most one output buffer,
                // waiting up to 10 ms (10000 µs) for output.
                if (mDecoder != null) {
                    int outIndex = -1;
                    try {
                        outIndex = mDecoder.dequeueOutputBuffer(infoAudio, 10000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (stop) {
                        Log.i(TAG, "audioDecoder.releaseOutputBuffer");
                        if (outIndex >= 0) {
                            mDecoder.releaseOutputBuffer(outIndex, false);
                        }
                        return;
                    }
                    switch (outIndex) {
                        // On older APIs the codec can swap its output buffer array, so the cached
                        // array must be refreshed before indexes are used.
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                            mOutputBuffers = mDecoder.getOutputBuffers();
                            break;
                        // The track's playback rate is set to the rate the decoder actually
                        // produces, which may differ from the container's declared rate used to
                        // build the track.
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            MediaFormat format = mDecoder.getOutputFormat();
                            Log.i(TAG, "INFO_OUTPUT_FORMAT_CHANGED " + format);
                            if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                                if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                                    if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                                        audioTrack.setPlaybackRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                                    }
                                }
                            }
                            break;
                        case MediaCodec.INFO_TRY_AGAIN_LATER:
                            break;
                        default:
                            Log.i(TAG, "outIndex " + outIndex + " pts " + infoAudio.presentationTimeUs);
                            if (outIndex >= 0) {
                                ByteBuffer buffer = mOutputBuffers[outIndex];
                                // presentationTimeUs and size in infoAudio describe this output
                                // buffer; the copy starts at the buffer's current position.
                                if (chunk == null || chunk.length < infoAudio.size) {
                                    chunk = new byte[infoAudio.size];
                                }
                                buffer.get(chunk, 0, infoAudio.size);

                                if (dataCallback != null) {
                                    if (curVideoInfo == null) {
                                        dataCallback.onDataCallback(chunk, 0, infoAudio.size, -1);
                                    } else {
                                        dataCallback.onDataCallback(chunk, 0, infoAudio.size, curVideoInfo.getAudioSampleRate());
                                    }
                                }

                                // Muting zeroes the whole chunk after the callback, so playback
                                // and soundDataWrapper get silence while listeners still get the
                                // decoded sound.
                                if (silenceOrigin) {
                                    Arrays.fill(chunk, (byte) 0);
                                }
                                buffer.clear();
                                if (chunk.length > 0) {
                                    // soundDataWrapper gets the block's timestamp, channel count
                                    // and size before the block is written to the AudioTrack.
                                    if (soundDataWrapper != null) {
                                        soundDataWrapper.syncProgress(infoAudio.presentationTimeUs, channelCount, chunk, infoAudio.size);
                                    }
                                    writeAudioTrack(chunk, 0, infoAudio.size);
                                }
                                mDecoder.releaseOutputBuffer(outIndex, false);
                            }
                            break;
                    }
                }
            }
            elapse = currentPosition - syncPosition;
        }
    }

    /**
     * 同步播放时间
     */
    public void onSyncWithTime(long timeWithNs) {
        // The loop recomputes elapse only after waking from the wait, so each sync call both moves
        // the clock and lets a waiting decode thread check whether it may continue.
        syncPosition = timeWithNs;
        Log.i(TAG, "onSyncWithTime: syncPosition " + syncPosition);
        synchronized (syncLock) {
            syncLock.notifyAll();
        }
    }

    /**
     * Feeds one compressed sample into the decoder and moves currentPosition forward; a true
     * result means stop or end of playback, and the checks repeated throughout return early once
     * releaseResource has set stop.
     */
    private boolean extractAudioData() {
        if (stop || segmentManager == null) {
            return true;
        }
        // 没有缓存的片段时, 按同步时间重新定位
        if (segmentExtracting == null) {
            if (stop || segmentManager == null) {
                return true;
            }
            // A null result means syncPosition lies beyond every segment, which is treated as the
            // end.
            segmentExtracting = segmentManager.getSegmentByTime(syncPosition);
            if (segmentExtracting == null) {    // 获取不到抽取的片段,结束循环,忽略音频数据
                return true;
            }
            updateSoundData();  // 切换segment时要更新当前使用的segment
            VideoEntity newVideo = segmentExtracting.entity;
            // The rebuild happens only when the segment comes from a different video; segments cut
            // from the same file keep the open extractor and decoder.
            if (!newVideo.equals(curVideoEntity)) { // 切换到不同的视频时重建抽取器、解码器和AudioTrack
                curVideoEntity = newVideo;
                curVideoInfo = curVideoEntity.getVideoInfo();

                updateExtractor();
                updateDecoder();
                updateAudioTrack();
            }
            if (stop || segmentManager == null || mediaExtractor == null) {
                return true;
            }
            long timeWithNS = segmentManager.getStartTime(segmentExtracting.index);
            if (stop || segmentManager == null || mediaExtractor == null) {
                return true;
            }
            // Converts timeline time to source time, e.g. a segment starting at 3000000 on the
            // timeline and at 10000000 in its file, with syncPosition 4500000, seeks to 11500000.
            timeWithNS = syncPosition - timeWithNS + segmentExtracting.segment.getStartTime_ns();
            if (stop || segmentManager == null || mediaExtractor == null) {
                return true;
            }
            // SEEK_TO_CLOSEST_SYNC lands on a sync sample, so the first sample read may sit
            // slightly before or after the target.
            mediaExtractor.seekTo(timeWithNS, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

        }
        if (stop || segmentManager == null || mediaExtractor == null) {
            return true;
        }
        boolean isEnd = false;

        // Flags and time are read before readSampleData, so they describe the sample about to be
        // read into the buffer.
        int curSampleFlags = mediaExtractor.getSampleFlags();
        long curSamplePTS = mediaExtractor.getSampleTime();
        boolean isEndOfStream = (curSampleFlags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;

        if (stop || segmentManager == null || mediaExtractor == null) {
            return true;
        }
        // Recreates the decoder released after a previous end of playback.
        if (mDecoder == null) {
            updateDecoder();
        }
        int inIndex = -1;
        try {
            inIndex = mDecoder.dequeueInputBuffer(10000);
        } catch (Exception e) {
            Log.i(TAG, "extractAudioData: e " + e.getMessage());
            e.printStackTrace();
        }
        if (stop || segmentManager == null || mediaExtractor == null) {
            return true;
        }
        if (inIndex >= 0) {
            ByteBuffer buffer = mInputBuffers[inIndex];
            if (stop || segmentManager == null || mediaExtractor == null) {
                return true;
            }
            int sampleCount = mediaExtractor.readSampleData(buffer, 0);
            // The segment is used up once its end time is passed, the stream ends, or no sample
            // can be read; the sample just read is then not queued.
            if (curSamplePTS > segmentExtracting.segment.getEndTime_ns() ||
                    isEndOfStream || sampleCount < 0) {
                // 当前片段全部抽取结束
                // 1、如果有下一段的话，提前获取sampleCount 和 sampleTime 进行操作；2、如果是末尾的话isEnd = true，结束
                if (stop || segmentManager == null || mediaExtractor == null) {
                    return true;
                }
                // Past the last segment playback ends; otherwise the next segment is opened.
                int nextIndex = segmentExtracting.index + 1;
                if (nextIndex >= segmentManager.getSegmentsSize()) {
                    isEnd = true;
                } else {
                    //  有下一段的话
                    if (stop || segmentManager == null || mediaExtractor == null) {
                        return true;
                    }
                    segmentExtracting = segmentManager.getSegmentByIndex(nextIndex);
                    updateSoundData();  // 切换segment时要更新当前使用的segment

                    VideoEntity newVideo = segmentExtracting.entity;
                    if (!newVideo.equals(curVideoEntity)) { // 切换到不同的视频时重建抽取器、解码器和AudioTrack
                        curVideoEntity = newVideo;
                        curVideoInfo = curVideoEntity.getVideoInfo();

                        updateExtractor();
                        updateDecoder();
                        updateAudioTrack();
                        if (stop || segmentManager == null || mediaExtractor == null) {
                            return true;
                        }
                        // After a rebuild, nothing is queued in this call; the next call reads
                        // from the new position with the new decoder.
                        mediaExtractor.seekTo(segmentExtracting.segment.getStartTime_ns(), MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    } else {
                        // 同一个视频,定位到下一段的起点直接读取
                        long startTime = segmentExtracting.segment.getStartTime_ns();
                        // Within the same file the extractor jumps to the next segment's start,
                        // and the sample is re-read into the buffer already dequeued.
                        mediaExtractor.seekTo(startTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        curSamplePTS = mediaExtractor.getSampleTime();
                        curSampleFlags = mediaExtractor.getSampleFlags();
                        isEndOfStream = (curSampleFlags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                        sampleCount = mediaExtractor.readSampleData(buffer, 0);
                        if (sampleCount < 0 || isEndOfStream) {
                            isEnd = true;
                        } else {
                            // The inverse of the seek mapping turns the source timestamp back into
                            // timeline time, e.g. pts 11600000 in that segment gives 4600000.
                            currentPosition = segmentManager.getStartTime(segmentExtracting.index) +
                                    curSamplePTS - segmentExtracting.segment.getStartTime_ns();
                            mDecoder.queueInputBuffer(inIndex, 0, sampleCount, curSamplePTS, 0);
                            mediaExtractor.advance();
                        }
                    }
                }
            } else {
                if (stop || segmentManager == null || mediaExtractor == null) {
                    return true;
                }
                // In the normal path a valid sample is queued at its source timestamp and the
                // extractor advances to the next sample.
                if (sampleCount >= 0 && !isEndOfStream) {
                    // 填充buffer
                    currentPosition = segmentManager.getStartTime(segmentExtracting.index) + curSamplePTS -
                            segmentExtracting.segment.getStartTime_ns();
                    mDecoder.queueInputBuffer(inIndex, 0, sampleCount, curSamplePTS, 0);
                    mediaExtractor.advance();
                }
            }
        }
        return isEnd;
    }

    /**
     * Writes only to an initialized track that is not stopped; in streaming mode the write blocks
     * while the track's buffer is full, which paces the decode loop.
     */
    private void writeAudioTrack(byte[] samples, int offset, int size) {
        if (stop) return;
        synchronized (audioTrackLock) {
            if (audioTrack != null) {
                if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                        Log.i(TAG, "audioTrack.write " + size);
                        audioTrack.write(samples, offset, size);
                    }
                }
            }
        }
    }

    /**
     * 外部控制原音静音, 仅在开启enableSilence后生效
     */
    public void silenceOrigin(boolean silence) {
        // When enableSilence is on only this method changes muting, and segment settings applied
        // by internalSilenceOrigin are ignored; when it is off the reverse holds.
        if (enableSilence) {
            silenceOrigin = silence;
        }
    }

    private void internalSilenceOrigin(boolean silence) {
        if (!enableSilence) {
            silenceOrigin = silence;
        }
    }

    public void setEnableSilence(boolean enable) {
        this.enableSilence = enable;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * 释放各种资源
     */
    public void releaseResource() {
        Log.i(TAG, "releaseResource: ");
        // stop is set first so that any thread woken by the notify or interrupt sees it and
        // returns.
        stop = true;
        synchronized (syncLock) {
            syncLock.notifyAll();
        }
        if (thread != null) {
            thread.interrupt();
        }
        synchronized (audioTrackLock) {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
        }
        // Taking decoderLock waits for the decode thread to finish a pass that is using the
        // decoder before it is released.
        synchronized (decoderLock) {
            if (mDecoder != null) {
                mDecoder.release();
                mDecoder = null;
            }
        }
        if (mediaExtractor != null) {
            mediaExtractor.release();
            mediaExtractor = null;
        }
    }
}
