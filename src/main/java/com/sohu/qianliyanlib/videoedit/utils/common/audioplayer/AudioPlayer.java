/*
 * Plays the audio of a list of segments cut from one media file, keeping it in step with an
 * external clock. openAudio opens an extractor on the first segment's file and picks its audio
 * track. prepare then builds an AudioTrack and a MediaCodec decoder and starts a background thread
 * that runs drainAudioData. That loop reads compressed samples segment by segment through
 * extractAudioData, queues them into the decoder and writes the decoded PCM to the AudioTrack. It
 * publishes its timeline position in currentPosition, waits whenever it runs more than 50 ms ahead
 * of the time given to onSyncWithTime, and re-seeks when the gap passes one second.
 */
package com.sohu.qianliyanlib.videoedit.utils.common.audioplayer;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.qianliyanlib.videoedit.data.entities.SegmentsWrapper;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * audioTrackLock guards audioTrack and decoderLock guards audioDecoder. The decode thread holds
 * decoderLock for a whole read, decode and write pass and takes audioTrackLock inside it when
 * writing. syncLock only serves as the monitor on which that thread waits for the clock.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioPlayer {
    /**
     * Buffer arrays are fetched when the decoder is created, and the output array is fetched again
     * on INFO_OUTPUT_BUFFERS_CHANGED. infoAudio receives the size of each dequeued output buffer.
     */
    ByteBuffer[] inputBuffersAudio = null;
    ByteBuffer[] outputBuffersAudio = null;
    MediaCodec.BufferInfo infoAudio = null;
    private static final String TAG = "AudioPlayer";
    private AudioTrack audioTrack;
    private MediaExtractor audioExtractor;
    private MediaCodec audioDecoder;

    private int audioTrackIndex = -1;
    private int sampleRate = -1;
    private int channelCount = -1;
    private MediaFormat audioFormat = null;
    private String filePath = null;
    private String mime = null;
    /**
     * Segment the extractor is currently reading. Null means the next extractAudioData call looks
     * up the segment at syncPosition and seeks there, so setting it to null forces a re-seek.
     */
    private SegmentsWrapper.SegmentAndIndex segmentExtracting = null;
    private Object audioTrackLock = new Object();
    private Object decoderLock = new Object();
    private SegmentsWrapper segmentsWrapper;
    private Object syncLock = new Object();

    /**
     * Timeline position of the last sample queued to the decoder, written by the decode thread.
     * syncPosition is the external clock set through onSyncWithTime. Both are volatile because
     * they are shared across threads.
     */
    private volatile long currentPosition = 0;
    private volatile long syncPosition = 0;

    /**
     * Set by releaseResource and checked by the decode loop after each timed dequeue, so the
     * thread leaves within one timeout.
     */
    private volatile boolean stop = false;

    // 同步后超过50ms，阻塞
    private static final long TIME_SYNC_FRONT = 50000;

    private static final long TIME_SYNC_BACK = 50000;

    /**
     * A gap this large in either direction makes the decode loop drop its current segment and seek
     * to syncPosition. In the microsecond units of TIME_SYNC_FRONT this is one second.
     */
    private static final long TIME_SYNC_SEEK = 1000000;

    private Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            drainAudioData();
        }
    };

    /**
     * The decode thread is created once here, and a Thread cannot be started twice, so prepare may
     * be called at most once per instance.
     */
    public AudioPlayer() {

        thread = new Thread(decodeRunnable);
    }

    private Thread thread;

    /**
     * Returns false for a null wrapper, a duration of zero or less, an empty first file path, or
     * an IOException while opening the file. Only the first segment's file is opened, so every
     * segment is read from that one file. The first track whose MIME type starts with audio/ is
     * selected, and its sample rate and channel count are kept for building the AudioTrack.
     */
    public boolean openAudio(SegmentsWrapper segmentsWrapper) {
        Log.i(TAG, "openAudio: ");
        boolean open = true;
        if (segmentsWrapper != null && segmentsWrapper.getDuration() > 0) {

            this.segmentsWrapper = new SegmentsWrapper(segmentsWrapper.getSegments());

            String filePath = segmentsWrapper.getFilePath(0);
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }

            if (audioExtractor != null) {
                audioExtractor.release();
            }

            audioExtractor = new MediaExtractor();
            try {
                audioExtractor.setDataSource(filePath);
                int trackIndex;
                for (trackIndex = 0; trackIndex < audioExtractor.getTrackCount(); trackIndex++) {
                    MediaFormat format = audioExtractor.getTrackFormat(trackIndex);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("audio/")) {
                        audioExtractor.selectTrack(trackIndex);
                        audioTrackIndex = trackIndex;
                        audioFormat = format;
                        this.mime = mime;
                        break;
                    }
                }

                sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

            } catch (IOException e) {
                e.printStackTrace();
                open = false;
            }

            this.filePath = filePath;
        } else {
            open = false;
        }

        return open;
    }

    /**
     * Call after openAudio, because the track needs filePath and sampleRate and the decoder needs
     * the selected track's format. If either object cannot be built, the thread is not started.
     * Resetting segmentExtracting makes the first read seek to syncPosition.
     */
    public void prepare() {
        Log.i(TAG, "prepare:");
        synchronized (audioTrackLock) {
            if (audioTrack == null) {
                if (!createAudioTrack()) {
                    return;
                }
            }
        }

        synchronized (decoderLock) {
            if (audioDecoder == null) {
                if (!createMediaCodec()) {
                    return;
                }
            }
        }

        segmentExtracting = null;

        if (thread != null) {
            thread.start();
        }

    }

    /**
     * 停止AudioTrack的播放
     */
    public void stop() {
        Log.i(TAG, "stop: ");
        // Only the AudioTrack is stopped. The decode thread keeps running, and writeAudioTrack
        // drops decoded data while the track is in the stopped state.
        synchronized (audioTrackLock) {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED &&
                    audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {

                try {
                    audioTrack.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Selects the audio track again, then creates a decoder for its MIME type, configures it with
     * no surface and no crypto, starts it and caches its buffer arrays. Returns false when
     * openAudio found no audio track or when creation throws IOException.
     */
    private boolean createMediaCodec() {

        synchronized (audioTrackLock) {
            if (audioTrackIndex != -1) {
                try {
                    audioExtractor.selectTrack(audioTrackIndex);

                    audioDecoder = MediaCodec.createDecoderByType(mime);
                    audioDecoder.configure(audioFormat, null, null, 0);
                    audioDecoder.start();

                    inputBuffersAudio = audioDecoder.getInputBuffers();
                    outputBuffersAudio = audioDecoder.getOutputBuffers();
                    infoAudio = new MediaCodec.BufferInfo();

                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * 创建AudioTrack
     */
    private boolean createAudioTrack() {

        // Returns false only when filePath is null. A track that did not reach STATE_INITIALIZED
        // is still kept and reported as success.
        if (filePath == null) {
            return false;
        }

        synchronized (audioTrackLock) {

            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }

            // 获得构建对象的最小缓冲区大小
            int minBufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);

            // The minimum is computed for stereo 16-bit PCM and then quadrupled: a minimum of 4000
            // bytes gives a 16000-byte streaming buffer. Mono sources also use this stereo-sized
            // buffer.
            minBufSize *= 4;
            int channelConfig = channelCount >= 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, minBufSize, AudioTrack.MODE_STREAM);

            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                // Playback starts at once, so data written by the decode thread is heard as soon
                // as it arrives.
                audioTrack.play();
            }
        }
        return true;
    }

    public boolean isPlaying() {

        synchronized (audioTrackLock) {
            return audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
        }
    }

    /**
     * Reads the next compressed sample of the segment list into buf and queues it to the decoder
     * at inIndex. Returns true once no segment remains, including when no segment covers
     * syncPosition.
     */
    private boolean extractAudioData(ByteBuffer buf, int inIndex) {

        boolean end = false;
        if (segmentExtracting == null) {
            segmentExtracting = segmentsWrapper.getSegmentByTime(syncPosition);
            if (segmentExtracting == null) {
                end = true;
            } else {
                long sampleStartTime = segmentsWrapper.getStartTime(segmentExtracting.index);

                // Maps timeline time to a position in the file. With syncPosition 3000000, a
                // segment placed at 2000000 on the timeline and starting at 10000000 in the file,
                // the seek goes to 11000000. SEEK_TO_CLOSEST_SYNC may land on an earlier sync
                // sample.
                long seekTime = syncPosition - sampleStartTime + segmentExtracting.segment.getStartTime_ns();
                audioExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
        }

        if (!end) {

            long sampleTime = audioExtractor.getSampleTime();
            int sampleFlags = audioExtractor.getSampleFlags();
            boolean isEOS = (sampleFlags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 4;//说明读到结尾了
            int sampleSize = audioExtractor.readSampleData(buf, 0);//读取数据
            // A sample is treated as the end of the segment when it is at or past the segment end,
            // flagged end of stream, or empty. When a next segment follows, its first sample is
            // read in place of that one and queued below.
            if (sampleTime < segmentExtracting.segment.getEndTime_ns() &&
                    !isEOS &&
                    sampleSize >= 0) {
                audioExtractor.advance();
            } else {
                // 读完当前片段
                int nextIndex = segmentExtracting.index + 1;
                // Moves to the next segment and seeks to its start in the file. Its first sample
                // is read into buf, overwriting the sample just read, and the extractor then
                // advances past it.
                if (nextIndex < segmentsWrapper.getSegmentsSize()) {
                    segmentExtracting = segmentsWrapper.getSegmentByIndex(nextIndex);
                    long seekTime = segmentExtracting.segment.getStartTime_ns();
                    audioExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    sampleTime = audioExtractor.getSampleTime();
                    isEOS = (audioExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 4;
                    sampleSize = audioExtractor.readSampleData(buf, 0);
                    audioExtractor.advance();
                } else {
                    // 没有下一个片段
                    end = true;
                }
            }

            if (sampleSize >= 0 && !isEOS) {
                // 读取数据
                Log.i(TAG, "PlayBack extractAudioData: sampleTime " + sampleTime);
                // Inverts the seek mapping: a timeline start of 2000000, plus a sample time of
                // 11020000, minus the segment's file start of 10000000, gives 3020000. The sample
                // is queued with its file time as presentation time.
                currentPosition = segmentsWrapper.getStartTime(segmentExtracting.index) + sampleTime - segmentExtracting.segment.getStartTime_ns();

                audioDecoder.queueInputBuffer(inIndex, 0, sampleSize, sampleTime, 0);
            }

        }
        // Resets position and limit so the buffer starts empty when the decoder hands this index
        // back again.
        buf.clear();
        return end;
    }

    /**
     * Pauses only the AudioTrack; nothing here affects the decode thread.
     */
    public void pause() {

        synchronized (audioTrackLock) {
            if (audioTrack != null) {
                audioTrack.pause();
            }
        }
    }

    /**
     * Resumes the AudioTrack only; it does not start the decode thread the way prepare does.
     */
    public void play() {
        synchronized (audioTrackLock) {
            if (audioTrack != null) {
                audioTrack.play();
            }
        }
    }

    /**
     * Setting stop before the interrupt lets the thread exit. The interrupt wakes it from
     * syncLock.wait, and the loop then breaks at its next stop check. The decoder is released
     * under decoderLock, so this call waits until the decode thread finishes its current pass.
     */
    public synchronized void releaseResource() {

        Log.i(TAG, "releaseResource: ");
        stop = true;
        if (thread != null) {
            thread.interrupt();
        }

        synchronized (audioTrackLock) {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
        }

        synchronized (decoderLock) {
            if (audioDecoder != null) {
                audioDecoder.release();
                audioDecoder = null;
            }
        }

        if (audioExtractor != null) {
            audioExtractor.release();
            audioExtractor = null;
        }
    }

    /**
     * Body of the decode thread. It builds any missing track or decoder, then repeats read, decode
     * and write passes until stop is set, pacing itself against syncPosition.
     */
    private void drainAudioData() {

        Log.d(TAG, "drainAudioData");

        synchronized (audioTrackLock) {
            if (audioTrack == null) {
                if (!createAudioTrack()) {
                    return;
                }
            }
        }

        synchronized (decoderLock) {
            if (audioDecoder == null) {
                if (!createMediaCodec()) {
                    return;
                }
            }
        }

        // diffTime is positive when decoding is ahead of the external clock. Above 50000 (50 ms)
        // the thread waits on syncLock until onSyncWithTime or an interrupt wakes it. For example,
        // currentPosition 3100000 against syncPosition 3000000 gives 100000, which causes a wait.
        long diffTime = currentPosition - syncPosition;
        while (!stop) {

            Log.i(TAG, "drainAudioData: while");
            if (diffTime > TIME_SYNC_FRONT) {
                synchronized (syncLock) {
                    try {
                        syncLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A gap of more than one second either way, such as after the caller seeks, clears
            // segmentExtracting so the next read seeks to syncPosition.
            if (diffTime > TIME_SYNC_SEEK || diffTime < -TIME_SYNC_SEEK) {
                segmentExtracting = null;
            }

            synchronized (decoderLock) {
                int inIndex = -1;
                try {
                    // Waits up to 10000 µs for a free input buffer. An exception leaves inIndex at
                    // -1, so the read is skipped for this pass.
                    inIndex = audioDecoder.dequeueInputBuffer(10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (stop) {
                    break;
                }

                Log.i(TAG, "drainAudioData: inIndex " + inIndex);
                if (inIndex >= 0) {
                    boolean isEnd = extractAudioData(inputBuffersAudio[inIndex], inIndex);
                    Log.i(TAG, "drainAudioData: isEnd " + isEnd);
                    // After the last segment, the decoder is stopped, released and rebuilt, which
                    // discards the input and output it still holds.
                    if (isEnd) {
                        audioDecoder.stop();
                        audioDecoder.release();
                        createMediaCodec();
                    }
                }

                int outIndex = -1;
                try {
                    outIndex = audioDecoder.dequeueOutputBuffer(infoAudio, 10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (stop) {
                    Log.i(TAG, "audioDecoder.releaseOutputBuffer");
                    if (outIndex >= 0) {
                        audioDecoder.releaseOutputBuffer(outIndex, false);
                    }
                    break;
                }

                switch (outIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        outputBuffersAudio = audioDecoder.getOutputBuffers();
                        Log.i(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        Log.i(TAG, "INFO_OUTPUT_FORMAT_CHANGED");

                        MediaFormat format = audioDecoder.getOutputFormat();
                        // Follows the decoder's reported output sample rate so the PCM plays at
                        // the right speed when it differs from the rate the track was built with.
                        // This is skipped while the track is stopped or uninitialized.
                        if (format.containsKey("sample-rate") && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED
                                && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                            audioTrack.setPlaybackRate(format.getInteger("sample-rate"));
                        }
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER://超时
                        Log.i(TAG, "INFO_TRY_AGAIN_LATER");
                        break;
                    default:
                        Log.i(TAG, "outIndex " + outIndex);

                        if (outIndex >= 0) {

                            //用来保存解码后的数据
                            ByteBuffer outBuf = outputBuffersAudio[outIndex];
                            // Copies infoAudio.size bytes out so the codec buffer can be released
                            // right after the write. Empty outputs are not written but are still
                            // released.
                            final byte[] chunk = new byte[infoAudio.size];
                            //收集解码的数据，存储到chunk中
                            outBuf.get(chunk);
                            //然后将outBuf归位
                            outBuf.clear();
                            if (chunk.length > 0) {
                                //这个方法是写数据到SpeakDevice，进行播放
                                writeAudioTrack(chunk);
                            }
                            //处理后释放buf，重回缓冲器队列
                            audioDecoder.releaseOutputBuffer(outIndex, false);
                        }
                        break;
                }
            }

            // Recomputed after each pass; this value drives the wait and re-seek checks at the top
            // of the next pass.
            diffTime = currentPosition - syncPosition;
        }

    }

    /**
     * Called by the clock owner with the current timeline position. notifyAll wakes the decode
     * thread if it is waiting for the clock to catch up.
     */
    public void onSyncWithTime(long time) {
        syncPosition = time;
        Log.i(TAG, "onSyncWithTime: syncPosition " + syncPosition);
        synchronized (syncLock) {
            syncLock.notifyAll();
        }
    }

    private void writeAudioTrack(byte[] chunk) {
        // Writes are dropped when the track is missing, uninitialized or stopped. This runs inside
        // the decode thread's decoderLock pass, so both locks are held during the write.
        synchronized (audioTrackLock) {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED &&
                    audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                Log.i(TAG, "audioTrack.write " + infoAudio.size);
                audioTrack.write(chunk, 0, chunk.length);
            }
        }
    }

}
