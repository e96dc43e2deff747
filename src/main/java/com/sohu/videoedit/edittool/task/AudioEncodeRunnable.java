/*
 * Moves the audio of the source file at audioEditParameter.srcFilePath into a shared MediaMuxer in
 * one of two ways. It either copies the compressed samples between startTime and endTime straight
 * through, or it decodes them to a temporary PCM file, combines each decoded chunk with the PCM of
 * added sounds, downmixes multichannel output, resamples through AudioEncoder.resample and
 * re-encodes in 2048-byte reads. run must be the entry point, because initExtractor sets
 * needEncode and the source format fields that every later step reads. Both paths add the audio
 * track and start the muxer under the MuxerState monitor, so another writer of the same muxer can
 * add its track first or wait. Progress goes to an optional, weakly held listener.
 */
package com.sohu.videoedit.edittool.task;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import com.sohu.videoedit.data.entities.SoundData;
import com.sohu.videoedit.edittool.AudioEncoder;
import com.sohu.videoedit.edittool.AudioUtil;
import com.sohu.videoedit.edittool.CodecUtil;
import com.sohu.videoedit.edittool.MuxerState;
import com.sohu.videoedit.edittool.SSRC;
import com.sohu.videoedit.edittool.entities.AudioEditParameter;
import com.sohu.videoedit.edittool.entities.SoundInfo;
import com.sohu.videoedit.utils.FileLog;
import com.sohu.videoedit.utils.StorageEngine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

/**
 * 从原视频中抽取音频数据、重采样（统一采样率等）、编码并合成
 *
 * 1. 没有新加入的音频文件和音量、时间的更改，直接抽取并合并
 * 2. 新加入的音频等情况
 *    每次抽取一定的数据进行 声道数不同的进行转换后与其他音频合成需要与其他音频同步给出时间
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AudioEncodeRunnable implements SSRC.ResampleCallback, Runnable {
    /**
     * Type passed to OnAudioProgress.onProgress while decoded PCM is written to the temporary
     * file; TYPE_RESAMPLE marks progress that the resampler reports through onProgress(float).
     */
    public static final int TYPE_EXTRACT_PCM = 0;
    public static final int TYPE_RESAMPLE = 1;

    /**
     * Listener held only through a WeakReference. onStart fires before the encode path begins, and
     * onComplete fires after decoding and resampling but before re-encoding; the pass-through path
     * calls none of these.
     */
    public interface OnAudioProgress {
        void onStart();
        /**
         * {@link #TYPE_EXTRACT_PCM}
         * {@link #TYPE_RESAMPLE}
         */
        void onProgress(int type, float progress);
        void onComplete();
    }

    private static final String TAG = "AudioEncodeRunnable";

    /**
     * Passed to every MediaCodec dequeue call, which reads it as microseconds, so each dequeue
     * waits at most 10 ms.
     */
    private static final int TIMEOUT_NS = 10000;

    /**
     * Set once this runnable has started the muxer itself or has seen it started by the other
     * writer; offerEncoder checks it so the track handshake runs only once.
     */
    private boolean muxerStarted = false;

    private MediaExtractor mediaExtractor;
    private MediaCodec audioEncoder;

    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;

    /**
     * Reused direct buffer that collects every AAC output buffer drained in one offerEncoder call,
     * so they reach the muxer as a single sample.
     */
    ByteBuffer audioBuffer;
    /**
     * tmpBytes holds encoder output in offerEncoder and zeros in the pass-through path;
     * composeTmpBytes holds bytes read from the current added sound's file in syncProgress; both
     * only ever grow.
     */
    private byte[] tmpBytes, composeTmpBytes;

    /**
     * Format of the source audio track, found by initExtractor; syncProgress later overwrites
     * sampleRate and channelCount with the values of the added sound it opens.
     */
    private int audioTrack;
    private String audioMime;
    private int sampleRate;
    private int channelCount;

    /**
     * AAC profile written into the encoder's configuration format.
     */
    private int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    /**
     * Defaults kept when the target sample rate or channel count is not a key of the ADTS lookup
     * maps in AudioEncoder.
     */
    private int freqIdx = 4;
    private int channelCfg = 2;

    /**
     * Source track format from the extractor; it configures the decoder and, on the pass-through
     * path, becomes the format of the muxer track.
     */
    MediaFormat audioFormat = null;
    /**
     * Muxer track index, -1 until addTrack runs; offerEncoder adds the track only while this is
     * still negative.
     */
    int audioTrackIndex = -1;

    /**
     * Reused descriptor for the one muxer sample written per offerEncoder call.
     */
    MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

    private AudioEditParameter audioEditParameter;
    private MediaMuxer muxer;
    private int targetSampleRate;
    private int targetChannelCount;

    /**
     * Trim window in microseconds; an endTime of 0 means read to the end of the source, because
     * every end check requires endTime > 0.
     */
    private long startTime;
    private long endTime;

    /**
     * Random-named PCM files for the decoded audio and its resampled copy; startEncode deletes
     * both at its end.
     */
    private String tempPCMFilePath;
    private String tempReSampledPCMFilePath;

    private SoundInfo soundInfo;

    /**
     * Added sound currently being combined, and its open PCM file; when the file runs out,
     * curSoundData is cleared and curStart and curEnd are reset to -1.
     */
    private SoundData curSoundData;
    private RandomAccessFile curAudioFile;
    private long curStart, curEnd;
    private float oriValueRate = 0.5f;//compose时 原始音频音量系数

    /**
     * Weak so this runnable does not keep the listener alive; every use checks get() for null.
     */
    private WeakReference<OnAudioProgress> progressRef;

    private FileLog fileLog;

    /**
     * Monitor shared with the other writer of the muxer; when it is null, this runnable adds its
     * track and starts the muxer alone.
     */
    private MuxerState muxerLock;

    /**
     * Chosen by initExtractor: true means decode, resample and re-encode; false means copy the
     * compressed samples.
     */
    private boolean needEncode = false;

    public AudioEncodeRunnable(AudioEditParameter param,
                               MediaMuxer muxer, MuxerState lock,
                               OnAudioProgress onAudioProgress) {
        // Copies the targets and trim window from the parameter; negative times are clamped to 0,
        // so a negative endTime also means no end limit.
        audioEditParameter = param;

        targetSampleRate = audioEditParameter.targetSampleRate;
        targetChannelCount = audioEditParameter.targetChannelCount;
        startTime = param.startTime;
        endTime = param.endTime;
        if (startTime < 0) {
            startTime = 0;
        }
        if (endTime < 0) {
            endTime = 0;
        }

        soundInfo = param.soundInfo;

        // The temporary file names are random ints from a clock-seeded generator, resolved to
        // paths by StorageEngine.getDownloadFile.
        Random random = new Random(System.nanoTime());
        tempPCMFilePath = StorageEngine.getDownloadFile(String.valueOf(random.nextInt())).getAbsolutePath();
        tempReSampledPCMFilePath = StorageEngine.getDownloadFile(String.valueOf(random.nextInt())).getAbsolutePath();

        Log.i(TAG, "AudioEncodeRunnable: tempPCMFilePath " + tempPCMFilePath);
        Log.i(TAG, "AudioEncodeRunnable: tempReSampledPCMFilePath " + tempReSampledPCMFilePath);

        this.muxer = muxer;
        muxerStarted = false;

        muxerLock = lock;

        // A null listener leaves progressRef null, and every callback site checks for that.
        if (onAudioProgress != null) {
            progressRef = new WeakReference<>(onAudioProgress);
        }
    }

    /**
     * Runs the whole job on the calling thread: initExtractor first reads the source format, then
     * either the encode path (after onStart) or the straight copy runs.
     */
    @Override
    public void run() {
        initExtractor();
        if (needEncode) {
            if (progressRef != null && progressRef.get() != null) {
                progressRef.get().onStart();
            }
            initAudioEncoder();
            startEncode();
        } else {
            startExtractAndMux();
        }
    }

    /**
     * Resampler callback that forwards progress as TYPE_RESAMPLE; startEncode passes this object
     * to AudioEncoder.resample.
     */
    @Override
    public void onProgress(float progress) {
        if (progressRef != null && progressRef.get() != null) {
            progressRef.get().onProgress(TYPE_RESAMPLE, progress);
        }
    }

    /**
     * Opens the source, selects every audio track and unselects all others, and records the
     * format, mime, rate and channel count of the audio track; if there are several audio tracks,
     * the fields end with the values of the last one.
     */
    private void initExtractor() {

        mediaExtractor = new MediaExtractor();

        try {
            mediaExtractor.setDataSource(audioEditParameter.srcFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                audioFormat = mediaFormat;
                audioTrack = i;
                audioMime = mime;
                sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                mediaExtractor.selectTrack(i);
            } else {
                mediaExtractor.unselectTrack(i);
            }
        }
        //重采样 或另加的音频
        if (sampleRate != audioEditParameter.targetSampleRate
                || channelCount != audioEditParameter.targetChannelCount
                || (soundInfo != null && !soundInfo.isEmpty())) {
            // Taken when the source rate or channel count differs from the targets or when sounds
            // are to be mixed in; for example, a 48000 Hz source with a 44100 Hz target goes
            // through decode, resample and encode.
            needEncode = true;
        } else {
            needEncode = false;
        }

        if (fileLog != null)
            fileLog.writeLog(audioFormat + "\n targetSampleRate " + audioEditParameter.targetSampleRate + " targetChannelCount "
                    + audioEditParameter.targetChannelCount);
    }

    /**
     * Creates and starts an encoder for the source's own mime type at the target rate and channel
     * count, and caches its buffer arrays for offerEncoder. It throws when no encoder is found; an
     * IOException from creation is only printed and leaves audioEncoder null, in which case
     * offerEncoder returns at once.
     */
    private void initAudioEncoder() {
        // Looks up the ADTS indices for the targets; when a target has no entry, the defaults
        // above stay.
        if (AudioEncoder.ADTS_SAMPLE_RATE_MAP.containsKey(targetSampleRate)) {
            freqIdx = AudioEncoder.ADTS_SAMPLE_RATE_MAP.get(targetSampleRate);
        }
        if (AudioEncoder.ADTS_CAHHEL_MAP.containsKey(targetChannelCount)) {
            channelCfg = AudioEncoder.ADTS_CAHHEL_MAP.get(targetChannelCount);
        }
        MediaCodecInfo codecInfo = CodecUtil.selectEncoder(audioMime);
        if (codecInfo == null) {
            throw new RuntimeException("no encoder for " + audioMime);
        }

        String codecName;
        try {
            if (fileLog != null) {
                codecName = codecInfo.getName();
                fileLog.writeLog(" codecName " + codecName);
            }

            audioEncoder = MediaCodec.createByCodecName(codecInfo.getName());

            if (audioEncoder == null) {
                throw new RuntimeException("audio encoder create failed for " + audioMime);
            }

            // This local variable shadows the audioFormat field, so the field keeps the decoder's
            // input format.
            MediaFormat audioFormat = MediaFormat.createAudioFormat(audioMime, targetSampleRate, targetChannelCount);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
            // 16 bits for each sample-rate tick: a 44100 Hz target gives 705600 bit/s.
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 16 * targetSampleRate);
            // Each input buffer must hold one offerEncoder chunk; a stereo target widens 2048-byte
            // mono reads to 4096 bytes, which is within this limit.
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8192);

            audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            audioEncoder.start();

            // Buffer arrays indexed by the ids that dequeueInputBuffer and dequeueOutputBuffer
            // return.
            inputBuffers = audioEncoder.getInputBuffers();
            outputBuffers = audioEncoder.getOutputBuffers();


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies compressed source samples into the muxer without decoding, after the track-and-start
     * handshake.
     */
    private void startExtractAndMux() {
        if (muxerLock != null) {
            Log.i(TAG, "startExtractAndMux: muxerState try to lock");
            if (fileLog != null)
                fileLog.writeLog("startExtractAndMux: muxerState try to lock");
            // Whichever writer adds its track second starts the muxer and wakes the other. The
            // first writer adds its track and waits, and starts the muxer itself only if the muxer
            // is still not started when it wakes.
            synchronized (muxerLock) {
                if (muxerLock.isVideoAdded()) {
                    Log.i(TAG, "startExtractAndMux: muxerState addTrack");
                    if (fileLog != null)
                        fileLog.writeLog("startExtractAndMux: muxerState addTrack");
                    audioTrackIndex = muxer.addTrack(audioFormat);

                    muxerLock.setAudioAdded();

                    muxer.start();
                    muxerLock.setStarted();

                    Log.i(TAG, "startExtractAndMux: muxerState setStarted");
                    if (fileLog != null)
                        fileLog.writeLog("startExtractAndMux: muxerState setStarted");

                    muxerLock.notifyAll();

                    muxerStarted = true;
                } else {
                    Log.i(TAG, "startExtractAndMux: muxerState addTrack");
                    if (fileLog != null)
                        fileLog.writeLog("startExtractAndMux: muxerState addTrack");
                    audioTrackIndex = muxer.addTrack(audioFormat);

                    muxerLock.setAudioAdded();
                    try {
                        Log.i(TAG, "startExtractAndMux: muxerState wait");
                        if (fileLog != null)
                            fileLog.writeLog("startExtractAndMux: muxerState wait");
                        // Releases the monitor while waiting so the other writer can add its track
                        // and call notifyAll; an interrupt ends the wait and sets the thread's
                        // interrupt flag again.
                        muxerLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        //Restore interrupted state...
                        Thread.currentThread().interrupt();
                    }
                    if (!muxerLock.isStarted()) {
                        muxer.start();
                        muxerLock.setStarted();
                        Log.i(TAG, "startExtractAndMux: muxerState setStarted");
                        if (fileLog != null)
                            fileLog.writeLog("startExtractAndMux: muxerState setStarted");
                    }
                    muxerStarted = true;
                }
            }
        } else {
            // Without a shared state object, this runnable owns the muxer and starts it right
            // after adding its one track.
            audioTrackIndex = muxer.addTrack(audioFormat);
            muxer.start();
            muxerStarted = true;
        }

        // A seek to a sync point can land before startTime, so the loop below drops samples
        // earlier than startTime instead of writing them.
        mediaExtractor.seekTo(startTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // Each sample is read whole into this 1 MiB buffer, which limits how large one compressed
        // sample can be.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        boolean sawEOS = false;
        while (!sawEOS) {
            int sampleDataSize = mediaExtractor.readSampleData(buffer, 0);
            long sampleTime = mediaExtractor.getSampleTime();

            // Stops at the extractor's end or at the first sample after a positive endTime.
            if (sampleDataSize < 0 || (endTime > 0 && sampleTime > endTime)) {
                sawEOS = true;
            } else {
                if (sampleTime < startTime) {
                    if (fileLog != null)
                        fileLog.writeLog("sampleTime < startTime sampleTime " + sampleTime + " start " + startTime);
                    sawEOS = !mediaExtractor.advance();
                    continue;
                }
                bufferInfo.offset = 0;
                bufferInfo.size = sampleDataSize;
                // Shifts timestamps so the trimmed audio starts at 0: a sample at 5,020,000 us
                // with a startTime of 5,000,000 is written at 20,000 us.
                bufferInfo.presentationTimeUs = sampleTime - startTime;
                bufferInfo.flags = 0;

                Log.i(TAG, "startExtractAndMux: writeSampleData "
                        + audioTrackIndex + " " + bufferInfo.presentationTimeUs + " " + bufferInfo.flags);
                if (fileLog != null)
                    fileLog.writeLog("startExtractAndMux: writeSampleData "
                            + audioTrackIndex + " presentationTimeUs " + bufferInfo.presentationTimeUs + " " + bufferInfo.flags);

                //音频静音
                if (audioEditParameter.originalAudioSilence) {
                    // Only offerEncoder fills tmpBytes, and it does not run on this path, so a
                    // newly allocated or grown array holds zeros; the silent sample keeps its size
                    // and timing, but all its bytes are zero.
                    if (tmpBytes == null || tmpBytes.length < sampleDataSize) {
                        tmpBytes = new byte[sampleDataSize];
                        Arrays.fill(tmpBytes, (byte) 0);
                    }
                    buffer.position(0);
                    buffer.put(tmpBytes, 0, sampleDataSize);
                }
                muxer.writeSampleData(audioTrackIndex, buffer, bufferInfo);

                // When advance returns false the extractor has no more samples, which ends the
                // loop.
                sawEOS = !mediaExtractor.advance();
            }
        }
        Log.i(TAG, "startExtractAndMux: end ");
        if (fileLog != null)
            fileLog.writeLog("startExtractAndMux: end ");
    }

    /**
     * 原始音频抽取
     * 加音频、重采样、重新编码
     */
    private void startEncode() {
        // A clock reading used for the cost logs; it shadows the trim field, which is why the trim
        // window below is read through this.startTime.
        long startTime = System.nanoTime();
        boolean errorWhenCreateDecoder = false;
        MediaCodec audioDecoder = null;
        try {
            audioDecoder = MediaCodec.createDecoderByType(audioMime);
            audioDecoder.configure(audioFormat, null, null, 0);

            audioDecoder.start();
        } catch (IOException e) {
            e.printStackTrace();
            errorWhenCreateDecoder = true;
        }

        // Returns before any temporary file is created.
        if (errorWhenCreateDecoder) {
            return;
        }

        // Decoding alternates two loops until the decoder reports end of stream. The input loop
        // queues extractor samples until no input buffer is free or the trim end is reached. The
        // output loop then drains decoded PCM until nothing more is ready, and combines, downmixes
        // and writes each chunk.
        boolean isEOS = false;
        // set once the decoder has emitted its end-of-stream buffer
        boolean decodeEnd = false;
        ByteBuffer[] decodeInputBuffers = audioDecoder.getInputBuffers();
        ByteBuffer[] decodeOutputBuffers = audioDecoder.getOutputBuffers();

        // Same sync-point seek as the copy path, so the decoder gets the frames it needs from a
        // sync point onward.
        mediaExtractor.seekTo(this.startTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();//输出ByteBuffer信息描述

        // Removes any leftover file with the same name so that the PCM written below starts at
        // byte 0.
        File tempPCMFile = new File(tempPCMFilePath);
        if (tempPCMFile.exists()) tempPCMFile.delete();
        FileOutputStream fos = null;

        OutputStream os = null;

        try {
            tempPCMFile.createNewFile();
            fos = new FileOutputStream(tempPCMFile);
            os = new BufferedOutputStream(fos);
        } catch (IOException e) {
            Log.i(TAG, "startEncode: e " + e.getMessage());
            e.printStackTrace();
        }
        //原采样率下PCM数据总量
        long sizePCM = 0;
        // Counts the bytes written after downmixing; like sizePCM, it is only logged.
        long sizePCMmono = 0;
        byte[] pcmBuffer = null;
        byte[] monoBuffer = null;

        while (!decodeEnd) {

            INPUT_LABEL:
            while (!isEOS) {
                int inputBufferIndex = audioDecoder.dequeueInputBuffer(TIMEOUT_NS);
                if (inputBufferIndex >= 0) {
                    ByteBuffer decodeInputBuffer = decodeInputBuffers[inputBufferIndex];
                    int sampleDataSize = mediaExtractor.readSampleData(decodeInputBuffer, 0);
                    long presentationTimeUs = mediaExtractor.getSampleTime();
                    int sampleFlags = mediaExtractor.getSampleFlags();
                    // Input ends when the extractor runs out or a sample falls after a positive
                    // endTime; the empty buffer flagged as end of stream lets the decoder flush
                    // the frames it still holds.
                    if (sampleDataSize < 0 || (this.endTime > 0 && presentationTimeUs > this.endTime)) {
                        Log.i(TAG, "decodeToPCM: audioDecoder.queueInputBuffer end");
                        if (fileLog != null)
                            fileLog.writeLog("decodeToPCM: audioDecoder.queueInputBuffer end sampleTime " + presentationTimeUs);
                        audioDecoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        isEOS = true;
                        break INPUT_LABEL;
                    } else {
                        Log.i(TAG, "decodeToPCM: audioDecoder.queueInputBuffer sampleTime "
                                + presentationTimeUs + " sampleSize " + sampleDataSize);
                        if (fileLog != null)
                            fileLog.writeLog("decodeToPCM: audioDecoder.queueInputBuffer sampleTime "
                                    + presentationTimeUs + " sampleSize " + sampleDataSize + " start " + this.startTime);
                        // The decoder gets trim-relative times, so the chunk times below, and the
                        // mixing and progress based on them, count from startTime.
                        audioDecoder.queueInputBuffer(inputBufferIndex, 0, sampleDataSize, presentationTimeUs - this.startTime, sampleFlags);
                        mediaExtractor.advance(); // at the end the next read queues the end-of-stream buffer
                    }//end EOS
                }//end inputBufferIndex
                else {
                    // No input buffer was free within the timeout, so the code goes on to drain
                    // output, which lets the decoder free one.
                    break INPUT_LABEL;
                }
            }

            OUTPUT_LABEL:
            while (!decodeEnd) {
                int outputBufferIndex = audioDecoder.dequeueOutputBuffer(info, TIMEOUT_NS);
                Log.i(TAG, "decodeToPCM: audioDecoder.dequeueOutputBuffer " + outputBufferIndex);
                if (outputBufferIndex >= 0) {
                    // The end-of-stream buffer ends the outer loop, and its payload is not
                    // written.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.i(TAG, "decodeToPCM: decoder isEnd");
                        if (fileLog != null)
                            fileLog.writeLog("decodeToPCM: decoder isEnd");
                        decodeEnd = true;
                    }//end BUFFER_FLAG_END_OF_STREAM
                    else {
                        ByteBuffer outputBuffer = decodeOutputBuffers[outputBufferIndex];
                        outputBuffer.position(info.offset);

                        int outDataSize = info.size;

                        // Grows to twice the needed size: an 8192-byte chunk creates a 16384-byte
                        // array that later chunks of equal or smaller size reuse.
                        if (pcmBuffer == null || pcmBuffer.length < outDataSize) {
                            pcmBuffer = new byte[outDataSize * 2];
                        }
                        Log.i(TAG, "decodeToPCM: decode pcm size " + info.size + " time " + info.presentationTimeUs + " flag " + info.flags);
                        if (fileLog != null)
                            fileLog.writeLog("decodeToPCM: decode pcm size " + info.size + " time " + info.presentationTimeUs + " flag " + info.flags);
                        outputBuffer.get(pcmBuffer, 0, outDataSize);
                        //原始音频静音
                        if (audioEditParameter.originalAudioSilence) {
                            // Zeroes the whole array before syncProgress runs, so added sounds
                            // still reach the output over silence.
                            Arrays.fill(pcmBuffer, (byte) 0);
                        }

                        // Hands the chunk to syncProgress, which may combine it with an added
                        // sound's PCM and may replace channelCount, which the downmix below then
                        // reads.
                        syncProgress(info.presentationTimeUs, channelCount, pcmBuffer, outDataSize);

                        sizePCM += outDataSize;
                        //单声道转换
                        if (channelCount >= 2) {
                            // Sized to exactly one channel's share: a 4096-byte stereo chunk gives
                            // a 2048-byte buffer; a chunk of a different size reallocates it.
                            if (monoBuffer == null || monoBuffer.length != outDataSize / channelCount) {
                                monoBuffer = new byte[outDataSize / channelCount];
                            }
                            // Asks AudioEncoder.convertChannelNumber for a one-channel copy in
                            // monoBuffer, and only that copy goes to the temporary file.
                            AudioEncoder.convertChannelNumber(channelCount, 1, pcmBuffer, monoBuffer, outDataSize);
                            sizePCMmono += monoBuffer.length;
                            if (os != null) {
                                try {
                                    os.write(monoBuffer, 0, monoBuffer.length);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                os.write(pcmBuffer, 0, outDataSize);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (progressRef != null && progressRef.get() != null) {
                            // Chunk times already count from startTime, so this is the fraction of
                            // the window done: with a 10 s window, a chunk at 2,500,000 us reports
                            // 0.25.
                            progressRef.get().onProgress(TYPE_EXTRACT_PCM, info.presentationTimeUs * 1.00f / (this.endTime - this.startTime));
                        }
                    }
                }//end outputBufferIndex >= 0
                else {
                    switch (outputBufferIndex) {
                        case MediaCodec.INFO_TRY_AGAIN_LATER: {
                            // No output yet, so control goes back to the input loop.
                            break OUTPUT_LABEL;
                        }
                        // The new decoder format is only logged; the PCM layout is still taken
                        // from the extractor's rate and channel count.
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
                            MediaFormat decFormat = audioDecoder.getOutputFormat();
                            Log.i(TAG, "decode PCM format: " + decFormat);
                            if (fileLog != null) {
                                fileLog.writeLog("decode PCM format: " + decFormat);
                            }
                            break;
                        }
                        // Refreshes the output array so that later indices map to the current
                        // buffers.
                        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: {
                            decodeOutputBuffers = audioDecoder.getOutputBuffers();
                            break;
                        }
                        default: {
                            break OUTPUT_LABEL;
                        }
                    }
                    // Every info code, including format and buffer changes, leaves the drain loop,
                    // so only real buffers reach the release below.
                    break OUTPUT_LABEL;
                }
                // Returns each dequeued buffer, including the end-of-stream one, to the decoder.
                audioDecoder.releaseOutputBuffer(outputBufferIndex, false);
            }//end output buffer
        } //END While

        Log.i(TAG, "startEncode: sizePcmmm " + sizePCMmono + " sizePcm " + sizePCM);
        if (fileLog != null) {
            fileLog.writeLog("startEncode: sizePcmmm " +
                    sizePCMmono + " sizePcm " + sizePCM);
        }
        // The extractor and decoder are released before resampling, and the PCM streams are
        // closed, so resample and encode read a finished file.
        try {
            if (mediaExtractor != null)
                mediaExtractor.release();
        } catch (Exception e) {
            Log.e(TAG, "error while releasing videoExtractor", e);
        }
        if (audioDecoder != null) {
            try {
                audioDecoder.stop();
                audioDecoder.release();
            } catch (Exception e) {
                Log.e(TAG, "error while releasing videoExtractor", e);
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (os != null) {
            try {
                os.flush();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "startEncode: decode cost " + (System.nanoTime() - startTime));
        long startTimer = System.nanoTime();
        // sampleRate here may be an added sound's rate set by syncProgress; when it equals the
        // target, the unresampled file is encoded directly.
        if (sampleRate != targetSampleRate) {
            if (fileLog != null)
                fileLog.writeLog("AudioEncoder.resample ...");
            // 重采样
            AudioEncoder.resample(
                    sampleRate,
                    targetSampleRate,
                    tempPCMFilePath,
                    tempReSampledPCMFilePath,
                    this);

            Log.i(TAG, "startEncode: resample cost " + (System.nanoTime() - startTimer));
            if (fileLog != null) {
                fileLog.writeLog("startEncode: resample cost " + (System.nanoTime() - startTimer));
                fileLog.writeLog("startEncode: encoding ");
                fileLog.writeLog("startEncode: reSampled file length: " + new File(tempReSampledPCMFilePath).length());
            }
            //重新编码
            long encodeStartTime = System.nanoTime();

            // Fires before the encoder runs, so the listener hears completion while AAC output is
            // still being written to the muxer.
            if (progressRef != null && progressRef.get() != null) {
                progressRef.get().onComplete();
            }
            encode(tempReSampledPCMFilePath);

            Log.i(TAG, "startEncode: encode cost " + (System.nanoTime() - encodeStartTime));
        } else {
            long encodeStartTime = System.nanoTime();

            if (progressRef != null && progressRef.get() != null) {
                progressRef.get().onComplete();
            }
            encode(tempPCMFilePath);

            Log.i(TAG, "startEncode: encode cost " + (System.nanoTime() - encodeStartTime));

        }

        // Removes both temporary files whether or not resampling created the second one; release
        // then stops the encoder.
        File tmpPCMFile = new File(tempReSampledPCMFilePath);
        if (tmpPCMFile.exists())
            tmpPCMFile.delete();

        if (tempPCMFile.exists())
            tempPCMFile.delete();

        release();

    }

    /**
     * Reads the PCM file in 2048-byte chunks and passes each to offerEncoder with a timestamp
     * derived from the bytes read so far, widening each chunk to the target channel count first
     * when that count is two or more. Read errors are logged, and the streams are closed in
     * finally.
     */
    private void encode(String tmpPCMFilePath) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Log.i(TAG, "encode: startEncode:  start encode pcmFilePath " + tmpPCMFilePath);
        try {
            fis = new FileInputStream(tmpPCMFilePath);
            bis = new BufferedInputStream(fis);
            byte[] bytes = new byte[2048];
            int bytesRead;
            long bytesHasRead = 0L;
            if (targetChannelCount >= 2) {
                byte[] monoBuf = new byte[targetChannelCount * 2048];
                long presentationTimeUs = 0L;

                while ((bytesRead = bis.read(bytes, 0, 2048)) != -1) {
                    Log.i(TAG, "encode: bytesRead " + bytesRead + "  bytesHasRead " + bytesHasRead);
                    Log.i(TAG, "encode: presentTime " + presentationTimeUs);
                    if (fileLog != null) {
                        fileLog.writeLog("encode: bytesRead " + bytesRead + "  bytesHasRead " + bytesHasRead);
                        fileLog.writeLog("encode: presentTime " + presentationTimeUs);
                    }
                    // Widens the one-channel chunk into monoBuf, so a full 2048-byte read becomes
                    // 4096 bytes for a stereo target.
                    AudioEncoder.convertChannelNumber(1, targetChannelCount, bytes, monoBuf, bytesRead);

                    offerEncoder(monoBuf, targetChannelCount * bytesRead, presentationTimeUs);

                    bytesHasRead += bytesRead;
                    // Time of the next chunk, computed from the 16-bit single-channel bytes
                    // consumed: after 2048 bytes at 44100 Hz, 1,000,000 × 2048 / 88200 ≈ 23,219
                    // us.
                    presentationTimeUs = (long) (1000L * 1000L * bytesHasRead / (targetSampleRate * 2.0));
                }
            } else {
                long presentationTimeUs = 0L;

                while ((bytesRead = bis.read(bytes, 0, 2048)) != -1) {
                    Log.i(TAG, "encode: bytesRead " + bytesRead + "  bytesHasRead " + bytesHasRead);
                    Log.i(TAG, "encode: presentTime " + presentationTimeUs);
                    if (fileLog != null) {
                        fileLog.writeLog("encode: bytesRead " + bytesRead + "  bytesHasRead " + bytesHasRead);
                        fileLog.writeLog("encode: presentTime " + presentationTimeUs);
                    }
                    offerEncoder(bytes, bytesRead, presentationTimeUs);

                    bytesHasRead += bytesRead;
                    // For a mono target, AudioUtil.computeTime gives the time from the bytes read,
                    // the target rate and the channel count.
                    presentationTimeUs = AudioUtil.computeTime(bytesHasRead, targetSampleRate, targetChannelCount);
                }
            }

            Log.i(TAG, "encode: bytesHasRead " + bytesHasRead);
            long fileSize = new File(tmpPCMFilePath).length();
            Log.i(TAG, "encode: fileSize " + fileSize);
            if (fileLog != null) {
                fileLog.writeLog("encode: bytesHasRead " + bytesHasRead);
                fileLog.writeLog("encode: fileSize " + fileSize);
            }
        } catch (FileNotFoundException e) {
            Log.i(TAG, "encode: FileNotFoundException " + e.getMessage());
            if (fileLog != null) {
                fileLog.writeLog("encode: FileNotFoundException " + e.getMessage());
            }
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(TAG, "encode: IOException " + e.getMessage());
            if (fileLog != null) {
                fileLog.writeLog("encode: IOException " + e.getMessage());
            }
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 时间同步
     *
     * @param originalChannelCount 此采样PCM 的原声道数
     */
    public void syncProgress(long presentationTimeUs,
                             int originalChannelCount, byte[] pcmDataBuffer, int pcmDataSize) {
        // Called once per decoded chunk, in order of presentation time. While a sound is open it
        // keeps reading that sound's file sequentially; only when none is open does it look up a
        // sound by time and seek into its file.
        Log.i(TAG, "syncProgress: " + presentationTimeUs);
        //判断该音频数据属于那个声音文件
        if (soundInfo == null || soundInfo.isEmpty()) {
            // With no added sounds, the chunk is left untouched.
            return;
        }
        if (curSoundData == null) {
            // A null result means no sound covers this time: the chunk passes through unchanged
            // and the lookup repeats on the next chunk.
            curSoundData = soundInfo.getSoundByTime(presentationTimeUs);
            if (curSoundData != null) {
                try {
                    //如果未关闭上个音频文件则关闭
                    if (curAudioFile != null) {
                        try {
                            curAudioFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    curAudioFile = new RandomAccessFile(curSoundData.pcmPath, "r");
                    curStart = curSoundData.getStart();
                    curEnd = curSoundData.getEnd();

                    // These fields set the byte offset below, and they are also the fields that
                    // startEncode reads for the downmix and the resample decision.
                    this.sampleRate = curSoundData.sampleRate;
                    this.channelCount = curSoundData.channelCount;
                    Log.i(TAG, "syncProgress: sampleRate " + sampleRate
                            + " channelCount " + channelCount + " originalChannelCount " + originalChannelCount);
                    // Time into the sound where this chunk starts; that time turned into bytes,
                    // plus the sound's own seek position, gives the file offset to read from.
                    long currTime = presentationTimeUs - curStart;
                    long skip = curSoundData.getFileSeekPos()
                            + AudioUtil.computeByteCount(currTime, sampleRate, channelCount);
                    long length = 0L;
                    try {
                        length = curAudioFile.length();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reads only from an offset inside the file; otherwise the sound counts as
                    // finished and its file is closed.
                    if (length > 0 && length > skip) {
                        try {
                            //隔位错位
                            if (skip % 2 != 0) skip--;
                            curAudioFile.seek(skip);
                            if (composeTmpBytes == null || composeTmpBytes.length < pcmDataSize) {
                                composeTmpBytes = new byte[pcmDataSize];
                            }
                            // Reads no more bytes than the decoded chunk holds, so the two buffers
                            // line up byte for byte.
                            int bytesRead = curAudioFile.read(composeTmpBytes, 0, pcmDataSize);
                            if (bytesRead < 0) {
                                //文件读完or停止
                                curSoundData = null;
                                curStart = -1;
                                curEnd = -1;
                                try {
                                    curAudioFile.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else if (bytesRead < pcmDataSize) {
                                // A short read is topped up once; if the second read reaches the
                                // end, only the first read's bytes are combined and the sound is
                                // closed.
                                int bytesRead2 = curAudioFile.read(composeTmpBytes, bytesRead, pcmDataSize - bytesRead);
                                if (bytesRead2 < 0) {//文件读完or停止
                                    curSoundData = null;
                                    curStart = -1;
                                    curEnd = -1;
                                    try {
                                        curAudioFile.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    AudioUtil.composeAudio(pcmDataBuffer, bytesRead, composeTmpBytes, bytesRead, oriValueRate);
                                } else {
                                    int size = bytesRead + bytesRead2;
                                    AudioUtil.composeAudio(pcmDataBuffer, size, composeTmpBytes, size, oriValueRate);
                                }
                            } else {
                                // A full read combines the whole chunk with the sound's bytes,
                                // using oriValueRate as the weight of the source audio.
                                AudioUtil.composeAudio(pcmDataBuffer, bytesRead, composeTmpBytes, bytesRead, oriValueRate);
                            }
                        } catch (IOException e) {
                            Log.i(TAG, "syncProgress: curAudioStream.skip " + skip + " exception");
                            e.printStackTrace();
                        }
                    } else {
                        //文件读完or停止
                        curSoundData = null;
                        curStart = -1;
                        curEnd = -1;
                        try {
                            curAudioFile.close();
                            curAudioFile = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    // A missing PCM file is only logged.
                    Log.i(TAG, "syncProgress: FileNotFoundException " + curSoundData.pcmPath);
                    e.printStackTrace();
                }
            }
        } else {
            // Continues the open sound from where the last read stopped, which assumes consecutive
            // chunks follow each other in time.
            if (composeTmpBytes == null || composeTmpBytes.length < pcmDataSize) {
                composeTmpBytes = new byte[pcmDataSize];
            }
            try {
                int bytesRead = curAudioFile.read(composeTmpBytes, 0, pcmDataSize);
                if (bytesRead < 0) {
                    //文件读完or停止
                    curSoundData = null;
                    curStart = -1;
                    curEnd = -1;
                    try {
                        curAudioFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (bytesRead < pcmDataSize) {
                    int bytesRead2 = curAudioFile.read(composeTmpBytes, bytesRead, pcmDataSize - bytesRead);
                    if (bytesRead2 < 0) {//文件读完or停止
                        curSoundData = null;
                        curStart = -1;
                        curEnd = -1;
                        try {
                            curAudioFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        AudioUtil.composeAudio(pcmDataBuffer, bytesRead, composeTmpBytes, bytesRead, oriValueRate);
                    } else {
                        int size = bytesRead + bytesRead2;
                        AudioUtil.composeAudio(pcmDataBuffer, size, composeTmpBytes, size, oriValueRate);
                    }
                } else {
                    AudioUtil.composeAudio(pcmDataBuffer, bytesRead, composeTmpBytes, bytesRead, oriValueRate);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pcm编码AAC格式
     */
    public void offerEncoder(byte[] data, int size, long presentationTimeUs) {
        // Returns at once when the encoder was not created.
        if (audioEncoder == null) return;

        // Tries up to 11 times for an input buffer; if none frees up, the chunk is dropped without
        // being queued.
        int inputBufIndex = audioEncoder.dequeueInputBuffer(TIMEOUT_NS);
        int tryTimes = 0;
        while (inputBufIndex < 0 && tryTimes < 10) {
            inputBufIndex = audioEncoder.dequeueInputBuffer(TIMEOUT_NS);
            tryTimes++;
        }
        if (inputBufIndex < 0) return;

        ByteBuffer byteBuffer = inputBuffers[inputBufIndex];
        // clear resets the position so the chunk is copied to the start of the input buffer.
        byteBuffer.clear();
        byteBuffer.put(data, 0, size);

        Log.i(TAG, "offerEncoder: " + size + " time " + presentationTimeUs);
        if (fileLog != null) {
            fileLog.writeLog("offerEncoder: " + size + " time " + presentationTimeUs);
        }
        audioEncoder.queueInputBuffer(inputBufIndex, 0, size,
                presentationTimeUs,
                0);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Polls for output up to 11 times; while the track is not yet added, an
        // INFO_OUTPUT_FORMAT_CHANGED result is where the track gets added to the muxer.
        int outputBufId = audioEncoder.dequeueOutputBuffer(bufferInfo,
                TIMEOUT_NS);
        tryTimes = 0;
        while (outputBufId < 0 && tryTimes < 10) {
            if (outputBufId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                    && muxer != null
                    && audioTrackIndex < 0) {
                // The encoder's output format carries the codec-specific data the muxer track
                // needs, so the track is added from this format rather than the source format.
                MediaFormat newFormat = audioEncoder.getOutputFormat();
                if (!muxerStarted) {
                    if (muxerLock != null) {
                        Log.i(TAG, "offerEncoder: muxerState try to lock");
                        // Same handshake as startExtractAndMux, but using the encoder's output
                        // format.
                        synchronized (muxerLock) {
                            if (muxerLock.isVideoAdded()) {
                                Log.i(TAG, "offerEncoder: muxerState addTrack");
                                audioTrackIndex = muxer.addTrack(newFormat);
                                muxerLock.setAudioAdded();
                                muxer.start();
                                muxerLock.setStarted();
                                Log.i(TAG, "offerEncoder: muxerState setStarted");

                                muxerLock.notifyAll();
                                muxerStarted = true;
                            } else {
                                Log.i(TAG, "offerEncoder: muxerState addTrack");
                                audioTrackIndex = muxer.addTrack(newFormat);
                                muxerLock.setAudioAdded();
                                try {
                                    Log.i(TAG, "offerEncoder: muxerState wait");
                                    // Blocks until the other writer calls notifyAll on the shared
                                    // monitor.
                                    muxerLock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (!muxerLock.isStarted()) {
                                    muxer.start();
                                    muxerLock.setStarted();
                                    Log.i(TAG, "offerEncoder: muxerState setStarted");
                                }
                                muxerStarted = true;
                            }
                        }
                    } else {
                        audioTrackIndex = muxer.addTrack(newFormat);
                        muxer.start();
                        muxerStarted = true;
                    }
                }
                Log.i(TAG, "offerEncoder: audioFormat " + newFormat);
            }
            outputBufId = audioEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_NS);
            tryTimes++;
        }
        // Starts with room for targetChannelCount × 4 KiB, for example 8192 bytes for stereo, and
        // keeps any larger buffer grown by earlier calls.
        if (audioBuffer == null
                || audioBuffer.capacity() < targetChannelCount * 4 * 1024) {
            audioBuffer = ByteBuffer.allocateDirect(targetChannelCount * 4 * 1024);
        }
        audioBuffer.position(0);
        int writed = 0;
        // Drains every output buffer available now, appending each to audioBuffer, so they are all
        // written as one muxer sample.
        while (outputBufId >= 0) {
            Log.i(TAG, "encodeToAAC: decode aac size " + bufferInfo.size + " time " + bufferInfo.presentationTimeUs);
            if (fileLog != null) {
                fileLog.writeLog("encodeToAAC: decode aac size " + bufferInfo.size + " time " + bufferInfo.presentationTimeUs);
            }


            size = bufferInfo.size;
            ByteBuffer outputBuffer = outputBuffers[outputBufId];
            outputBuffer.position(bufferInfo.offset);

            if (tmpBytes == null || tmpBytes.length < size) {
                tmpBytes = new byte[size];
            }
            outputBuffer.get(tmpBytes, 0, size);
            // When the remaining room cannot hold the new buffer, the old and new bytes are copied
            // into a buffer of twice the capacity: 8000 bytes written plus 400 new in an 8192-byte
            // buffer become 8400 bytes in a 16384-byte one.
            if (audioBuffer.capacity() - writed <= size) {
                byte[] arr = new byte[writed + size];

                //将原buffer中数据转移至新buffer
                audioBuffer.position(0);
                audioBuffer.get(arr, 0, writed);

                //新数据加入
                System.arraycopy(tmpBytes, 0, arr, writed, size);

                //创建新的buffer
                audioBuffer = ByteBuffer.allocateDirect(audioBuffer.capacity() * 2);

                audioBuffer.put(arr, 0, arr.length);

                writed += size;
            } else {
                audioBuffer.put(tmpBytes, 0, size);
                writed += size;
            }
            // Keeps the position at the end of the collected bytes so that the next put appends.
            audioBuffer.position(writed);

            audioEncoder.releaseOutputBuffer(outputBufId, false);
            outputBufId = audioEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_NS);
        }

        // The combined sample uses the input chunk's timestamp, not the times the encoder
        // reported.
        audioBuffer.position(0);
        audioBufferInfo.set(0, writed,
                presentationTimeUs,
                0);
        Log.i(TAG, "writeSampleData: " +
                audioBufferInfo.presentationTimeUs + "  " + audioBufferInfo.size);
        if (fileLog != null) {
            fileLog.writeLog("writeSampleData: " +
                    audioBufferInfo.presentationTimeUs + "  " + audioBufferInfo.size);
        }
        //压缩数据写入混装器
        muxer.writeSampleData(audioTrackIndex,
                audioBuffer,
                audioBufferInfo);
    }


    /**
     * Stops and releases the encoder and clears the field, so a second call does nothing; it does
     * not touch the muxer.
     */
    public void release() {

        Log.i(TAG, "release: ");
        if (fileLog != null)
            fileLog.writeLog("release: ");
        try {

            if (audioEncoder != null) {
                audioEncoder.stop();
                audioEncoder.release();
                audioEncoder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
