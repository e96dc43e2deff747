/*
 * Plays the audio of an edited clip timeline and hands the decoded PCM to a callback. openAudio
 * opens a MediaExtractor on the first segment's file and picks its first audio track. prepare
 * builds the AudioTrack and MediaCodec, then starts a single decode thread. That thread maps
 * timeline positions onto segment source times, feeds samples to the decoder and writes the output
 * to the AudioTrack. It paces itself against syncPosition, which onSyncWithTime sets; it waits
 * when it runs ahead and re-seeks when the gap grows too large.
 */
package com.sohu.videoedit.common.audioplayer;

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

import com.sohu.videoedit.common.media.SoundDataWrapper;
import com.sohu.videoedit.data.entities.SegmentsWrapper;
import com.sohu.videoedit.data.entities.SoundData;
import com.sohu.videoedit.data.entities.VideoInfo;
import com.sohu.videoedit.edittool.AudioUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static final long TIME_SYNC_FRONT = 50000L; //50毫秒中断解码线程
    private static final long TIME_SYNC_SEEK = 300000L; //300毫秒进行seek
    public AudioPlayer() {

    }

    /**
     * Receives each non-empty decoded output buffer before it is written. The array is the reused
     * chunk field and is overwritten by the next output buffer, so a receiver that keeps the data
     * must copy it.
     */
    public interface DataCallback {
        void onDataCallback(byte[] data, int offset, int len);
    }
    private DataCallback dataCallback;
    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }
    private MediaExtractor audioExtractor;
    private MediaCodec audioDecoder;
    private AudioTrack audioTrack;
    /**
     * Created lazily by either update method. Once it is non-null, output is written as bytes
     * after syncProgress; while it is null, output is converted to shorts first.
     */
    private SoundDataWrapper soundDataWrapper;

    /**
     * Fetched from the decoder in createMediaCodec and indexed by the buffer indices the decoder
     * returns.
     */
    private ByteBuffer[] inputBuffersAudio = null;
    private ByteBuffer[] outputBuffersAudio = null;
    private MediaCodec.BufferInfo infoAudio = null;// 用于描述解码得到的byte[]数据的相关信息

    /**
     * Set by openAudio. It stays -1 when no audio track was found, and createMediaCodec then
     * builds no decoder.
     */
    private int audioTrackIndex = -1;
    private int sampleRate = -1;//采样率
    private int channelCount = -1; //声道数
    private MediaFormat audioFormat = null;
    private String filePath = null;
    private String mime = null;
    private SegmentsWrapper segmentsWrapper;
    /**
     * The segment whose source range is being read. Setting it to null makes the next
     * extractAudioData call re-locate and seek to syncPosition.
     */
    private SegmentsWrapper.SegmentAndIndex segmentExtracting = null;

    //解码和AudioTrack本身不一定是线程安全的，所以加担保锁避免释放资源错误
    private Object audioTrackLock = new Object();
    /**
     * Where both are held, decoderLock is always taken first and audioTrackLock inside it:
     * createMediaCodec and writeAudioTrack run only within decoderLock blocks.
     */
    private Object decoderLock = new Object();
    /**
     * The decode thread waits on this monitor while it is ahead; onSyncWithTime and
     * releaseResource wake it.
     */
    private Object syncLock = new Object();

    /**
     * Timeline position, in microseconds, of the last sample queued to the decoder; written only
     * by the decode thread.
     */
    private volatile long currentPosition = 0L;
    /**
     * Timeline position reported by onSyncWithTime; the decode thread paces itself against it.
     */
    private volatile long syncPosition = 0L;
    /**
     * Once set by releaseResource it is never cleared, so the decode loop cannot be restarted.
     */
    private volatile boolean stop = false;
    /**
     * Set per segment from isOriginalAudioSilence. While true, the decoded bytes are zeroed before
     * they reach the callback, soundDataWrapper and the AudioTrack.
     */
    private volatile boolean silenceOrigin = false;

    public void silenceOrigin(boolean silenceOrigin) {
        this.silenceOrigin = silenceOrigin;
    }

    public void updateEditSounds(List<SoundData> editSoundList) {
        if(soundDataWrapper == null) {
            soundDataWrapper = new SoundDataWrapper();
        }
        soundDataWrapper.updateEditingSounds(editSoundList);
    }

    public void updateAddedSounds(List<SoundData> addedSoundList) {
        if(soundDataWrapper == null) {
            soundDataWrapper = new SoundDataWrapper();
        }
        soundDataWrapper.updateOriginalSoundList(addedSoundList);
    }

    /**
     * Returns false for a null or zero-length timeline, an empty first path, a file without an
     * audio track, or an IOException.
     */
    public synchronized boolean openAudio(SegmentsWrapper segmentsWrapper) {
        Log.i(TAG, "openAudio: ");
        if(segmentsWrapper == null || segmentsWrapper.getDuration() <= 0) {
            return false;
        }
        // Keeps its own wrapper built from the same segment list. All segments are read through
        // the one extractor opened on the file at index 0.
        this.segmentsWrapper = new SegmentsWrapper(segmentsWrapper.getSegments());
        String filePath = segmentsWrapper.getFilePath(0);
        if(TextUtils.isEmpty(filePath)) {
            return false;
        }
        //解码filePath文件数据
        if(audioExtractor != null) {
            audioExtractor.release();
        }
        audioExtractor = new MediaExtractor();
        boolean ok = false;
        try {
            audioExtractor.setDataSource(filePath);
            int nTrackCount = audioExtractor.getTrackCount();
            audioTrackIndex = -1;
            audioFormat = null;
            // The first track whose MIME type starts with "audio/" is selected; any later audio
            // tracks are ignored.
            for (int i = 0; i < nTrackCount; i++) {
                MediaFormat format = audioExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    audioExtractor.selectTrack(i);
                    audioTrackIndex = i;
                    audioFormat = format;
                    this.mime = mime;
                    break;
                }
            }

            if (audioFormat == null) {
                return false;
            }
            sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            channelCount = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            ok = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.filePath = filePath;

        return ok;
    }

    /**
     * Must follow a successful openAudio, because createAudioTrack needs filePath and
     * createMediaCodec needs the track index. If either creation fails, the thread is not started.
     */
    public void prepare() {
        Log.i(TAG, "prepare:");
        synchronized (audioTrackLock) {
            if (audioTrack == null) {
                if(!createAudioTrack()) {
                    return;
                }
            }
        }

        synchronized (decoderLock) {
            if (audioDecoder == null) {
                if(!createMediaCodec()) {
                    return;
                }
            }
        }
        // Clearing the segment makes the first extract seek to the current syncPosition.
        segmentExtracting = null;

        if (thread != null) {
            thread.start();
        }
    }
    /**
     * Stops only the AudioTrack. The decode loop keeps running and the callback still gets data,
     * but writeAudioTrack skips writes while the track is stopped.
     */
    public void stop() {
        Log.i(TAG, "stop: ");
        synchronized (audioTrackLock) {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED
                    && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                try {
                    audioTrack.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reselects the track, then creates, configures and starts a decoder for the stored MIME type.
     * The buffer arrays and BufferInfo are refreshed because a recreated decoder has new buffers.
     */
    private boolean createMediaCodec() {
        boolean ok = false;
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
                    ok = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ok;
    }

    /**
     * Releases any earlier track before building a new one. It returns true even when the new
     * track fails to initialize; writes are then skipped by the state checks in writeAudioTrack.
     */
    private boolean createAudioTrack() {
        if(filePath == null) {
            return false;
        }
        synchronized (audioTrackLock) {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
            // The minimum size is computed for stereo 16-bit and multiplied by four, which leaves
            // headroom however many channels the track uses.
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            bufferSize *= 4;
            int channelConfig = (channelCount >= 2
                    ? AudioFormat.CHANNEL_OUT_STEREO
                    : AudioFormat.CHANNEL_OUT_MONO);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            // The track starts playing as soon as it is created, so written data plays
            // immediately.
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
            }
        }
        return true;
    }

    /**
     * Fills and queues one decoder input buffer and returns true when the timeline has no more
     * data. On true, nothing is queued.
     */
    private boolean extractAudioData(ByteBuffer inputBuffer, int index) {
        boolean isEnd = false;
        if(segmentExtracting == null) {
            segmentExtracting = segmentsWrapper.getSegmentByTime(syncPosition);
            if(segmentExtracting == null) {
                isEnd = true;
            } else {
                silenceOrigin(segmentExtracting.segment.isOriginalAudioSilence());
                // Maps the timeline position into source time. For example, with syncPosition
                // 4,200,000, a segment starting at 4,000,000 on the timeline and its source start
                // at 10,000,000, the diff is 200,000 and the seek goes to 10,200,000.
                long seekTime = segmentsWrapper.getStartTime(segmentExtracting.index);
                long diff = syncPosition - seekTime;
                seekTime =  segmentExtracting.segment.getStartTime_ns() + diff;
                audioExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
        }

        if(!isEnd) {
            int sampleFlags = audioExtractor.getSampleFlags();
            long presentationTimeUs = audioExtractor.getSampleTime();
            boolean complete = (sampleFlags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            int readSampleSize = audioExtractor.readSampleData(inputBuffer, 0);
            // Keeps reading the current segment while the sample is before its end, not flagged
            // end-of-stream, and read successfully. At the end of the extractor, readSampleData
            // returns -1, so the else branch runs.
            if (presentationTimeUs < segmentExtracting.segment.getEndTime_ns() && !complete && readSampleSize >= 0) {
                audioExtractor.advance();
            } else {
                // On reaching the end of a segment, it moves to the next one by index and reads
                // that segment's first sample in the same call. After the last segment, it reports
                // the end.
                int nextIndex = segmentExtracting.index + 1;
                if(nextIndex >= segmentsWrapper.getSegmentsSize()) {
                    isEnd = true;
                } else {
                    segmentExtracting = segmentsWrapper.getSegmentByIndex(nextIndex);
                    silenceOrigin(segmentExtracting.segment.isOriginalAudioSilence());
                    long seekTime = segmentExtracting.segment.getStartTime_ns();
                    audioExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    // The next segment's first sample is read in place of the one past the end.
                    presentationTimeUs = audioExtractor.getSampleTime();
                    complete = (audioExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    readSampleSize = audioExtractor.readSampleData(inputBuffer, 0);
                    audioExtractor.advance();
                }
            }
            // Only a successful read that is not end of stream is queued with data. Otherwise the
            // input buffer is returned empty unless extraction has ended.
            if(readSampleSize >= 0 && !complete) {
                Log.i(TAG, "PlayBack extractAudioData: sampleTime " + presentationTimeUs);
                // Converts source time back to timeline time. For example, a segment at timeline
                // 4,000,000 with source start 10,000,000 and a sample at 10,500,000 gives a
                // currentPosition of 4,500,000.
                currentPosition = segmentsWrapper.getStartTime(segmentExtracting.index) + presentationTimeUs - segmentExtracting.segment.getStartTime_ns();
                audioDecoder.queueInputBuffer(index, 0, readSampleSize, presentationTimeUs, 0);//添加数据
            } else if (!isEnd) {
                audioDecoder.queueInputBuffer(index, 0, 0, 0, 0);
            }
        }
        // Resets the position and limit so the buffer can be filled again.
        inputBuffer.clear();
        return isEnd;
    }

    /**
     * Pauses output without touching the decoder; play resumes the same track.
     */
    public void pause() {
        synchronized (audioTrackLock) {
            if (audioTrack != null) {
                audioTrack.pause();
            }
        }

    }

    public void play() {
        synchronized (audioTrackLock) {
            if (audioTrack != null) {
                audioTrack.play();
            }
        }
    }

    /**
     * Sets stop and wakes any wait on syncLock before releasing resources, so the decode thread
     * can leave its wait and return. Then the track, decoder and extractor are released and
     * nulled, each under its own lock where one exists.
     */
    public synchronized void releaseResource() {
        Log.i(TAG, "releaseResource: ");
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
    private Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            drainAudioData();
            Log.i(TAG, "run: decodeRunnable end");
        }
    };

    /**
     * Created once with the instance and started by prepare.
     */
    private Thread thread = new Thread(decodeRunnable);
    /**
     * Reused for every output buffer and grown only when a buffer is larger than it.
     */
    private byte[] chunk = new byte[2 * 1024 * 1024];//2M
    /**
     * Body of the decode thread. It creates the track and decoder if prepare did not, then loops
     * until stop is set.
     */
    private void drainAudioData() {
        Log.d(TAG, "drainAudioData");
        synchronized (audioTrackLock) {
            if (audioTrack == null) {
                if(!createAudioTrack()) {
                    return;
                }
            }
        }
        synchronized (decoderLock) {
            if (audioDecoder == null) {
                if(!createMediaCodec()) {
                    return;
                }
            }
        }
        // The delta is recomputed at the end of each pass. A positive value means decoding is
        // ahead of the sync position.
        long audioDelta = currentPosition - syncPosition;
        while (!stop) {
            Log.i(TAG, "drainAudioData: while");
            // More than TIME_SYNC_FRONT ahead: block with no timeout until the next onSyncWithTime
            // or releaseResource.
            if(audioDelta > TIME_SYNC_FRONT) {
                synchronized (syncLock) {
                    try {
                        syncLock.wait();
                        if(stop) {
                            return;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A gap of over TIME_SYNC_SEEK either way, for example after an external seek, forces
            // a re-seek to syncPosition on the next input.
            if(audioDelta > TIME_SYNC_SEEK || audioDelta < -TIME_SYNC_SEEK) {
                segmentExtracting = null;
            }

            synchronized (decoderLock) {
                int inIndex = -1;
                try {
                    // The timeout is 10,000 microseconds, so a full queue does not block the loop
                    // for long.
                    inIndex = audioDecoder.dequeueInputBuffer(10000L); //从输入队列中取缓冲区用于解码
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checked after the blocking call because releaseResource may have set it
                // meanwhile.
                if(stop) {
                    return;
                }
                Log.i(TAG, "drainAudioData: inIndex " + inIndex);
                if (inIndex >= 0) {
                    //得到该对象后，设置数据，再入输入队列。MediaCodec会对这个对象设置的数据进行解码操作
                    ByteBuffer buffer = inputBuffersAudio[inIndex];
                    boolean isEnd = extractAudioData(buffer, inIndex);
                    Log.i(TAG, "drainAudioData: isEnd " + isEnd);
                    // At the end of the timeline, the decoder is replaced with a fresh one instead
                    // of being fed an end-of-stream buffer.
                    if(isEnd) {
                        audioDecoder.stop();
                        audioDecoder.release();
                        createMediaCodec();
                    }
                }

                int outIndex = -1;
                try {
                    //从输出队列中获取
                    outIndex = audioDecoder.dequeueOutputBuffer(infoAudio, 10000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any output buffer that was taken is handed back before returning.
                if(stop) {
                    Log.i(TAG, "audioDecoder.releaseOutputBuffer");
                    if (outIndex >= 0) {
                        audioDecoder.releaseOutputBuffer(outIndex, false);
                    }
                    return;
                }
                switch (outIndex){
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        outputBuffersAudio = audioDecoder.getOutputBuffers();
                        Log.i(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        Log.i(TAG, "INFO_OUTPUT_FORMAT_CHANGED");
                        // Follows the decoder's reported output sample rate by changing the
                        // playback rate of the running track.
                        MediaFormat format = audioDecoder.getOutputFormat();
                        if(format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                                audioTrack.setPlaybackRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                            }
                        }
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        Log.i(TAG, "INFO_TRY_AGAIN_LATER");

                        break;
                    default:
                        Log.i(TAG, "outIndex " + outIndex + " infoAudio.presentationTimeUs " + infoAudio.presentationTimeUs);
                        // Negative values not matched above are ignored.
                        if (outIndex >= 0) {
                            // 解码消费了对应index位置的数据后，需调用releaseOutputBuffer释放，让其重新能够使用（将其重新加入到输出队列）
                            ByteBuffer outBuf = outputBuffersAudio[outIndex];

                            //表示这是普通的已经解码的数据。我们就利用解码后的数据播放出来。
                            if (chunk.length < infoAudio.size) {
                                chunk = new byte[infoAudio.size];
                            }
                            outBuf.get(chunk, 0, infoAudio.size);
                            // Fills the whole chunk with zeros, not just the valid bytes, so every
                            // consumer below gets silence.
                            if (silenceOrigin) {
                                Arrays.fill(chunk, (byte) 0);
                            }
                            outBuf.clear();
                            if (infoAudio.size > 0) {
                                if (dataCallback != null) {
                                    dataCallback.onDataCallback(chunk, 0, infoAudio.size);
                                }
                                if (soundDataWrapper != null) {
                                    // syncProgress gets the buffer's presentation time and the
                                    // channel count of the current segment's video. It is skipped
                                    // while no segment is set, but the data is still written.
                                    if (segmentExtracting != null) {
                                        VideoInfo videoInfo = segmentExtracting.segment.getVideoEntity().getVideoInfo();
                                        soundDataWrapper.syncProgress(infoAudio.presentationTimeUs, videoInfo.getAudioChannelCount(), chunk, infoAudio.size);
                                    }
                                    writeAudioTrack(chunk, infoAudio.size);//播放解码的数据

                                } else {
                                    // Two bytes per 16-bit sample; for example, a 4,096-byte
                                    // buffer becomes 2,048 shorts.
                                    short[] pcm = new short[infoAudio.size / 2];
                                    AudioUtil.bytes2Shorts(chunk, pcm);
                                    writeAudioTrack(pcm, pcm.length);//播放解码的数据

                                }
                            }

                            audioDecoder.releaseOutputBuffer(outIndex, false);//此操作一定要做，不然MediaCodec用完所有的Buffer后 将不能向外输出数据
                        }
                        break;
                }
            }

            // The delta is refreshed here, so the wait and re-seek checks at the top of the loop
            // use the latest queued position.
            audioDelta = currentPosition - syncPosition;
        }
    }

    /**
     * Called from outside the decode thread with the current timeline position. The notify
     * releases a decode thread that is waiting because it got ahead.
     */
    public void onSyncWithTime(long position) {
        syncPosition = position;
        Log.i(TAG, "onSyncWithTime: syncPosition " + syncPosition);
        synchronized (syncLock) {
            syncLock.notifyAll();
        }
    }


    /**
     * Writes only while the track exists, is initialized and is not stopped, so calls are skipped
     * after stop and before creation.
     */
    private void writeAudioTrack(byte[] data, int byteCount) {
        synchronized (audioTrackLock) {
            if (audioTrack != null &&
                    audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED
                    && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                Log.i(TAG, "audioTrack.write " + infoAudio.size);
                audioTrack.write(data, 0, byteCount);
            }
        }

    }

    /**
     * Same guard as the byte version; length here counts shorts, not bytes.
     */
    private void writeAudioTrack(short[] data, int length) {
        synchronized (audioTrackLock) {
            if (audioTrack != null &&
                    audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED
                    && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                Log.i(TAG, "audioTrack.write " + infoAudio.size);
                audioTrack.write(data, 0, length);
            }
        }

    }
}
