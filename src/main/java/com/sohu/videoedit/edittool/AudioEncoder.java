/*
 * Converts the audio track of a media file into AAC: it decodes the track to PCM, treated as
 * 16-bit samples, converts the channel count while writing a temporary file, resamples that file,
 * and feeds the result through a MediaCodec AAC encoder. The constructor opens the destination,
 * picks the audio track and starts the encoder. startExtract then runs decode, resample and encode
 * in that order and releases everything. Encoded frames pass through offerEncoder, which prefixes
 * each with an ADTS header for stream output or hands the bare frame to an MP4 muxer. Intermediate
 * files are named by appending temp and resample to the destination path and are deleted
 * afterwards.
 */
package com.sohu.videoedit.edittool;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.videoedit.utils.ByteUtil;
import com.sohu.videoedit.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 解码后的 pcm 进行编码成 aac . 编码之前做采样率和声道数的转换
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AudioEncoder {
    private static final String TAG = "AudioEncoder";
    private static final String DEFAULT_MIME = "audio/mp4a-latm";
    // 采样率
    private static final int    DEFAULT_SAMPLE_RATE   = 44100;
    private static final int    DEFAULT_BIT_RATE      = 8 * 1024;
    private static final int DEFAULT_CHANNEL_COUNT = 2;
    /**
     * Passed to dequeueInputBuffer and dequeueOutputBuffer, which take microseconds, so each wait
     * lasts up to 10 ms.
     */
    private static final int TIMEOUT_NS = 10000;

    /**
     * Reads the source file; startExtract releases it once decoding ends.
     */
    private MediaExtractor mediaExtractor;
    /**
     * Sample rate and channel count of the source audio track, compared with the targets to decide
     * whether conversion is needed.
     */
    private int sampleRate;
    private int channelCount;
    private MediaCodec audioEncoder;
    /**
     * Maps a sample rate in Hz to the sampling-frequency index written into the ADTS header;
     * initAudioEncoder looks up the target rate here, e.g. 44100 gives 4.
     */
    public static Map<Integer, Integer> ADTS_SAMPLE_RATE_MAP = new HashMap<>(13);
    /**
     * Maps a channel count to the channel-configuration value written into the ADTS header; counts
     * not listed as keys keep chancfg at its default of 2.
     */
    public static Map<Integer, Integer> ADTS_CAHHEL_MAP;
    static {
        ADTS_SAMPLE_RATE_MAP.put(96000, 0);
        ADTS_SAMPLE_RATE_MAP.put(88200, 1);
        ADTS_SAMPLE_RATE_MAP.put(64000, 2);
        ADTS_SAMPLE_RATE_MAP.put(48000, 3);
        ADTS_SAMPLE_RATE_MAP.put(44100, 4);
        ADTS_SAMPLE_RATE_MAP.put(32000, 5);
        ADTS_SAMPLE_RATE_MAP.put(24000, 6);
        ADTS_SAMPLE_RATE_MAP.put(22050, 7);
        ADTS_SAMPLE_RATE_MAP.put(16000, 8);
        ADTS_SAMPLE_RATE_MAP.put(12000, 9);
        ADTS_SAMPLE_RATE_MAP.put(11025, 10);
        ADTS_SAMPLE_RATE_MAP.put(8000, 11);
        ADTS_SAMPLE_RATE_MAP.put(7350, 12);

        ADTS_CAHHEL_MAP = new HashMap<>(7);
        ADTS_CAHHEL_MAP.put(1, 1);
        ADTS_CAHHEL_MAP.put(2, 2);
        ADTS_CAHHEL_MAP.put(3, 3);
        ADTS_CAHHEL_MAP.put(4, 4);
        ADTS_CAHHEL_MAP.put(5, 5);
        ADTS_CAHHEL_MAP.put(6, 6);
        ADTS_CAHHEL_MAP.put(7, 8);
    }

    private String            mSrcFilePath;
    private String audioMime;
    /**
     * AAC-LC profile, set on the encoder format and written, minus one, into the ADTS header.
     */
    private int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    /**
     * Stays 4, the entry for 44100 Hz, when the target rate is not a key of ADTS_SAMPLE_RATE_MAP.
     */
    private int freqIdx = 4;
    private int chancfg = 2;
    /**
     * Format of the source audio track, used to configure the decoder in startExtract; the local
     * of the same name in initAudioEncoder is a separate encoder format.
     */
    MediaFormat audioFormat = null;
    /**
     * Reusable direct buffer that holds one bare AAC frame for MediaMuxer.writeSampleData.
     */
    ByteBuffer audioBuffer;
    /**
     * File stream wrapped by outputStream; both are closed in release.
     */
    private FileOutputStream fos;

    /**
     * Set only when the destination name ends in neither .aac nor .pcm; offerEncoder adds its
     * track and starts it on the encoder's first format change.
     */
    private MediaMuxer mediaMuxer;
    private OutputStream outputStream;
    private String mDesFilePath;
    /**
     * Index of the selected source track in the extractor.
     */
    private int audioTrack;
    // 目标采样率
    private int targetSampleRate;
    /**
     * Channel count of the encoded output; it also sets the PCM chunk size in encode and the byte
     * rate used for timestamps.
     */
    private int targetChannelCount;

    /**
     * Prepares source and destination but processes nothing; startExtract must be called
     * afterwards. An invalid source path or an empty destination returns early with nothing
     * opened, leaving extractor and encoder null.
     */
    public AudioEncoder(String srcFile, String desFile, int targetSampleRate, int targetChannelCount) {
        this.mSrcFilePath = srcFile;
        this.mDesFilePath = desFile;
        this.targetSampleRate = targetSampleRate;
        this.targetChannelCount = targetChannelCount;

        if (!FileUtils.isValid(srcFile)){
            return;
        }
        if (TextUtils.isEmpty(desFile)) {
            return;
        }
        // An existing destination file is deleted and missing parent directories are created, so
        // each run starts from an empty destination.
        File file = new File(desFile);
        if (file.exists()){
            file.delete();
        }
        if (!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        // The suffix chooses the sink: .aac and .pcm names both get a buffered file stream that
        // offerEncoder writes ADTS-framed AAC into, while any other name gets an MP4 muxer.
        if (desFile.endsWith(".aac")) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!FileUtils.isValid(file.getAbsolutePath())) {
                return;
            }
            try {
                fos = new FileOutputStream(file);
                outputStream = new BufferedOutputStream(fos);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (desFile.endsWith(".pcm")) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!FileUtils.isValid(file.getAbsolutePath())) {
                return;
            }
            try {
                fos = new FileOutputStream(file);
                outputStream = new BufferedOutputStream(fos);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mediaMuxer = createMuxer(desFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A failure to open the source is only logged.
        mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(srcFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int trackCount = mediaExtractor.getTrackCount();
        // Each audio track is selected and overwrites the stored format, index, MIME, rate and
        // channel count, so with several audio tracks the fields describe the last one; every
        // other track is unselected so readSampleData returns audio samples only.
        for (int i = 0; i < trackCount; i++) {
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                audioFormat = trackFormat;
                audioTrack  = i;
                audioMime   = mime;
                sampleRate  = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                mediaExtractor.selectTrack(audioTrack);
            } else {
                mediaExtractor.unselectTrack(i);
            }
        }

        // The encoder is configured from the target values, not the source ones, because the PCM
        // it receives has already been converted.
        initAudioEncoder();
    }

    /**
     * Derives the ADTS index values from the targets, e.g. a 22050 Hz target gives freqIdx 7, then
     * creates and starts the AAC encoder and caches its buffer arrays for offerEncoder.
     */
    private void initAudioEncoder() {
        if (ADTS_SAMPLE_RATE_MAP.containsKey(targetSampleRate)) {
            freqIdx = ADTS_SAMPLE_RATE_MAP.get(targetSampleRate);
        }
        if (ADTS_CAHHEL_MAP.containsKey(targetChannelCount)) {
            chancfg = ADTS_CAHHEL_MAP.get(targetChannelCount);
        }

        // The encoder is chosen for the AAC target type; if none exists the constructor
        // throws.
        MediaCodecInfo mediaCodecInfo = CodecUtil.selectEncoder(DEFAULT_MIME);
        if (mediaCodecInfo == null) {
            throw new RuntimeException("no encoder for " + DEFAULT_MIME);
        }
        try {
            audioEncoder = MediaCodec.createByCodecName(mediaCodecInfo.getName());
            if (audioEncoder == null) {
                throw new RuntimeException("audio encoder create failed for " + DEFAULT_MIME);
            }
            MediaFormat audioFormat = MediaFormat.createAudioFormat(DEFAULT_MIME,
                    targetSampleRate, targetChannelCount);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
            // Bit rate is 16 bits per second for each Hz of target rate, e.g. 44100 Hz gives
            // 705600 bit/s, whatever the channel count.
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 16 * targetSampleRate);
            // Each input buffer must hold one chunk from encode; a stereo chunk is 2 × 2 × 1024 =
            // 4096 bytes, within this 8192.
            audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 8 * 1024);
            audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioEncoder.start();
            // The buffer arrays are fetched once here; offerEncoder indexes them with the dequeued
            // buffer indices.
            inputBuffers = audioEncoder.getInputBuffers();
            outputBuffers = audioEncoder.getOutputBuffers();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the whole conversion on the calling thread: decode into the temp file with channel
     * conversion, resample into the resample file, encode into the destination, delete both
     * intermediate files and release all resources. It holds the instance lock, and offerEncoder,
     * reached through encode, takes the same lock re-entrantly.
     */
    public synchronized void startExtract() {
        long sTime = System.nanoTime();
        MediaCodec audioDecoder = null;
        try {
            // The decoder is built from the source track's MIME and format; if creation fails the
            // method returns before touching any file.
            audioDecoder = MediaCodec.createDecoderByType(audioMime);
            audioDecoder.configure(audioFormat, null, null, 0 /* Decoder */);
            audioDecoder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (audioDecoder == null) return;
        // These locals shadow the encoder buffer fields, so inside this method they refer to the
        // decoder's buffers.
        ByteBuffer[] inputBuffers = audioDecoder.getInputBuffers();
        ByteBuffer[] outputBuffers = audioDecoder.getOutputBuffers();
        // Rewinds to the start so the whole track is decoded.
        mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean isEOF = false;
        boolean decodeEnd = false;
        File decodeTempFile = new File(mDesFilePath + "temp");
        if (decodeTempFile.exists()) {
            decodeTempFile.delete();
        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        byte[] outBytes = null;
        byte[] resampleBytes = null;
        try {
            decodeTempFile.createNewFile();
            fos = new FileOutputStream(decodeTempFile);
            bos = new BufferedOutputStream(fos);
            // The outer loop alternates between feeding the decoder and draining it until the
            // end-of-stream buffer comes out.
            while (!decodeEnd) {
                // 尽可能多地填充解码器输入
                while (!isEOF) {
                    int inputIndex = audioDecoder.dequeueInputBuffer(TIMEOUT_NS);
                    // Stops filling when no input buffer frees up within the timeout; filling
                    // resumes on the next outer pass.
                    if (inputIndex < 0) {
                        break;
                    }
                    ByteBuffer buffer = inputBuffers[inputIndex];
                    int sampleSize = mediaExtractor.readSampleData(buffer, 0);
                    long presentationTimeUs = mediaExtractor.getSampleTime();
                    int sampleFlags = mediaExtractor.getSampleFlags();
                    // A negative size means the extractor has no more samples, so one empty buffer
                    // flagged end of stream is queued and no further input is fed.
                    if (sampleSize < 0) {
                        Log.i(TAG, "decodeToPCM: audioDecoder.queueInputBuffer end");
                        audioDecoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        isEOF = true;
                    } else {
                        Log.i(TAG, "decodeToPCM: audioDecoder.queueInputBuffer sampleTime " + presentationTimeUs + " sampleSize " + sampleSize);
                        audioDecoder.queueInputBuffer(inputIndex, 0, sampleSize, presentationTimeUs, sampleFlags);
                        mediaExtractor.advance();
                    }
                }

                // Drains decoded buffers until none is ready; any negative index, including format
                // or buffer changes, ends this drain and returns to feeding input.
                while (!decodeEnd) {
                    int outputIndex = audioDecoder.dequeueOutputBuffer(info, TIMEOUT_NS);
                    Log.i(TAG, "decodeToPCM: audioDecoder.dequeueOutputBuffer " + outputIndex);
                    if (outputIndex >= 0) {
                        // The end-of-stream buffer is released without writing its contents.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.i(TAG, "decodeToPCM: decoder isEnd");
                            decodeEnd = true;
                            audioDecoder.releaseOutputBuffer(outputIndex, false);
                            break;
                        }
                        ByteBuffer outBuffer = outputBuffers[outputIndex];
                        // Only the valid region from offset to offset plus size is read.
                        outBuffer.position(info.offset);
                        outBuffer.limit(info.offset + info.size);
                        int outSize = outBuffer.limit() - outBuffer.position();
                        // The scratch array grows to twice the needed size so later, slightly
                        // larger buffers reuse it.
                        if (outBytes == null || outBytes.length < outSize) {
                            outBytes = new byte[outSize * 2];
                        }
                        Log.i(TAG, "decodeToPCM: decode pcm size " + outSize + " time " + info.presentationTimeUs
                                + " flag " + info.flags);
                        outBuffer.get(outBytes, 0, outSize);
                        //先转声道，再转采样率
                        if (channelCount != targetChannelCount) {
                            // When the source is mono or the target is stereo the converted buffer
                            // is twice outSize; otherwise, when the source is stereo or the target
                            // mono, it is half, e.g. 4096 decoded bytes become 2048.
                            if (channelCount == 1 || targetChannelCount == 2) {
                                if (resampleBytes == null || resampleBytes.length != outSize * 2) {
                                    resampleBytes = new byte[outSize * 2];
                                }
                            } else if (channelCount == 2 || targetChannelCount == 1) {
                                if (resampleBytes == null || resampleBytes.length != outSize / 2) {
                                    resampleBytes = new byte[outSize / 2];
                                }
                            }
                            // convertChannelNumber writes into this array only when its length
                            // already matches the converted size, which the sizing above provides,
                            // and the whole array is then written to the temp file.
                            convertChannelNumber(channelCount, targetChannelCount, outBytes, resampleBytes, outSize);
                            try {
                                bos.write(resampleBytes, 0, resampleBytes.length);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                bos.write(outBytes, 0, outSize);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Releasing returns the buffer to the decoder so it can be filled with
                        // later output.
                        audioDecoder.releaseOutputBuffer(outputIndex, false);
                    } else {
                        if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            Log.i(TAG, "decode PCM format: " + audioDecoder.getOutputFormat());
                        } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // Refreshes the local array after the decoder replaces its output
                            // buffers.
                            outputBuffers = audioDecoder.getOutputBuffers();
                        }
                        break;
                    }

                }
            }
            // Flushes before resampling reads the temp file; the streams themselves are closed in
            // finally.
            bos.flush();

            try {
                if (mediaExtractor != null) {
                    mediaExtractor.release();
                }
            } catch (Exception e) {
                Log.e(TAG, "error while releasing videoExtractor", e);
            }
            try {
                if (audioDecoder != null) {
                    audioDecoder.stop();
                    audioDecoder.release();
                }
            } catch (Exception e) {
                Log.e(TAG, "error while releasing videoExtractor", e);
            }
            Log.i(TAG, "startExtract: decode cost " + (System.nanoTime() - sTime));
            sTime = System.nanoTime();
            // The resampler reads the channel-converted temp file and writes the resample file
            // that encode reads next; no callback is passed.
            resample(sampleRate, targetSampleRate, mDesFilePath + "temp", mDesFilePath + "resample", null);
            Log.i(TAG, "startExtract: resample cost " + (System.nanoTime() - sTime));
            sTime = System.nanoTime();
            encode(mDesFilePath + "resample");
            Log.i(TAG, "startExtract: encode cost " + (System.nanoTime() - sTime));
            sTime = System.nanoTime();

            File file1 = new File(mDesFilePath);
            File file2 = new File(mDesFilePath + "resample");
            Log.i(TAG, "startExtract: file1 " + file1.length() + " file2 " + file2.length());
            // Both intermediate files are removed once the destination is written; the destination
            // itself is kept.
            if (file2.exists()) {
                file2.delete();
            }
            if (decodeTempFile.exists()) {
                decodeTempFile.delete();
            }
            // release stops the muxer and encoder and closes the destination streams, which
            // completes the output file.
            release();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                mediaExtractor.release();
            } catch (Exception ex) {
                Log.e(TAG, "error while releasing extractor", ex);
            }
            try {
                audioDecoder.stop();
                audioDecoder.release();
            } catch (Exception ex) {
                Log.e(TAG, "error while releasing decoder", ex);
            }
            release();
        } finally {
            // Closes the temp-file streams whether or not an error occurred.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encoder buffer arrays fetched in initAudioEncoder and indexed by offerEncoder.
     */
    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    /**
     * Scratch array holding one ADTS header plus one AAC frame, reallocated whenever the packet
     * length changes.
     */
    private byte[] tmpBytes;
    /**
     * Set by encode before its final call; it makes that offerEncoder call flag its input as end
     * of stream and keep draining output until the end-of-stream buffer.
     */
    private boolean endOfInput;
    /**
     * Muxer track index, negative until the encoder's output format has been added to the muxer.
     */
    int audioTrackIndex = -1;
    /**
     * Reused BufferInfo describing each sample handed to the muxer.
     */
    MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

    /**
     * Queues one PCM chunk, with time in microseconds, then drains every encoded frame that
     * becomes ready and writes each, with a 7-byte ADTS header unless it goes to the muxer. length must fit the input buffer or
     * put throws.
     */
    public synchronized void offerEncoder(byte[] data, int length, long time) {
        // Nothing happens if the encoder could not be created or has been released.
        if (audioEncoder == null) return;
        int timeout = 10;
        int inputIndex = audioEncoder.dequeueInputBuffer(TIMEOUT_NS);
        // dequeueInputBuffer takes microseconds, so each try waits 10 ms. With up to 10 retries
        // the call waits about 110 ms at most, then drops the chunk without queuing it. The
        // end-of-stream call waits until a buffer is free.
        while(inputIndex < 0 && (timeout-- > 0 || endOfInput)) {
            inputIndex = audioEncoder.dequeueInputBuffer(TIMEOUT_NS);
        }
        if (inputIndex < 0) {
            return;
        }
        ByteBuffer byteBuffer = inputBuffers[inputIndex];
        // clear resets position and limit so the chunk is copied from the buffer's start.
        byteBuffer.clear();
        byteBuffer.put(data, 0, length);
        Log.i(TAG, "offerEncoder: " + length + " time " + time);
        audioEncoder.queueInputBuffer(inputIndex, 0, length, time,
                endOfInput ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        timeout = 10;
        // The first output wait retries up to 10 more times; while waiting, the first format
        // change adds the encoder's output format as the muxer track and starts the muxer, which
        // writeSampleData needs.
        int outputIndex = audioEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_NS);
        while(outputIndex < 0 && timeout-- > 0) {
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                    && mediaMuxer != null && audioTrackIndex < 0) {
                MediaFormat audioFormat = audioEncoder.getOutputFormat();
                audioTrackIndex = mediaMuxer.addTrack(audioFormat);
                mediaMuxer.start();
                Log.i(TAG, "offerEncoder: audioFormat " + audioFormat);
            }
            outputIndex = audioEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_NS);
        }
        // Ordinary calls drain only while a frame is ready; the end-of-stream call keeps polling
        // through negative indices until the end-of-stream buffer arrives.
        while (outputIndex >= 0 || endOfInput) {
            if (outputIndex < 0) {
                outputIndex = audioEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_NS);
                continue;
            }
            boolean endOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            // Codec-config buffers and an empty end-of-stream buffer carry no audio frame, so they
            // are released unwritten.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0
                    || (endOfStream && bufferInfo.size == 0)) {
                audioEncoder.releaseOutputBuffer(outputIndex, false);
                if (endOfStream) {
                    break;
                }
                outputIndex = audioEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_NS);
                continue;
            }
            Log.i(TAG, "encodeToAAC: decode aac size " + bufferInfo.size + " time "
                    + bufferInfo.presentationTimeUs);
            // Each packet is the 7-byte ADTS header followed by the frame, e.g. a 371-byte frame
            // gives 378 bytes.
            int packageSize = 7 + bufferInfo.size;
            ByteBuffer outBuffer = outputBuffers[outputIndex];
            outBuffer.position(bufferInfo.offset);
            outBuffer.limit(bufferInfo.offset + bufferInfo.size);
            if (tmpBytes == null || tmpBytes.length != packageSize) {
                tmpBytes = new byte[packageSize];
            }
            addADTStoPacket(tmpBytes,packageSize, profile, freqIdx, chancfg);
            outBuffer.get(tmpBytes, 7, bufferInfo.size);
            // Restores the position to the frame start after copying.
            outBuffer.position(bufferInfo.offset);
            // Without a started muxer track the framed packet goes to outputStream.
            if (mediaMuxer == null || audioTrackIndex < 0) {
                try {
                    outputStream.write(tmpBytes, 0, packageSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The direct buffer grows to twice the packet size when too small and is reused
                // otherwise.
                if (audioBuffer == null || audioBuffer.capacity() < packageSize) {
                    audioBuffer = ByteBuffer.allocateDirect(packageSize * 2);
                }
                audioBuffer.position(0);
                // Copies from offset 7 so the muxer receives the AAC frame without its ADTS
                // header.
                audioBuffer.put(tmpBytes, 7, bufferInfo.size);
                audioBuffer.position(0);
                audioBuffer.limit(bufferInfo.size);

                // The muxer sample uses bufferInfo.presentationTimeUs. It carries no ADTS header
                // and is flagged as a key frame.
                audioBufferInfo.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                Log.i(TAG, "writeSampleData: " + audioBufferInfo.presentationTimeUs
                        + "  " + audioBufferInfo.size);
                mediaMuxer.writeSampleData(audioTrackIndex, audioBuffer, audioBufferInfo);
            }

            audioEncoder.releaseOutputBuffer(outputIndex, false);
            if (endOfStream) {
                break;
            }
            outputIndex = audioEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_NS);
        }
    }

    /**
     * Stops and releases muxer and encoder, each inside its own try so a failure in one does not
     * skip the other, and sets the fields to null so a later call leaves them alone.
     */
    public void release() {
        Log.i(TAG, "release: ");
        try {
            if (mediaMuxer != null) {
                mediaMuxer.stop();
                mediaMuxer.release();
                mediaMuxer = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (audioEncoder != null) {
                audioEncoder.stop();
                audioEncoder.release();
                audioEncoder = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // 先关闭带缓冲的输出流，保证缓冲数据写入文件
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // fos is closed after outputStream; closing the buffered stream already closes the stream
        // it wraps.
        if (fos != null) {
            try {
                fos.flush();
                fos.close();
                fos = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 添加ADTS头
     *
     * @param packet
     * @param packetLen
     */
    public static void addADTStoPacket(byte[] packet, int packetLen, int profile, int freqIdx, int chanCfg) {
        // adtsLen is the whole packet length, header included.
        int adtsLen = packetLen;
        // fill in ADTS data
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        // Byte 2 packs profile minus one into the top two bits, freqIdx into the next four and the
        // high bit of chanCfg at the bottom; for AAC-LC (2), index 4 and config 2 this gives 64 +
        // 16 + 0 = 0x50.
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // Bytes 3 to 5 split the 13-bit length: its top 2 bits go here below the low two chanCfg
        // bits, 8 bits go into byte 4, and the last 3 bits into the top of byte 5. For packetLen
        // 378 and config 2, byte 3 is 2 << 6 = 0x80, byte 4 is 378 >> 3 = 47, byte 5 is (2 << 5) +
        // 0x1F = 0x5F.
        packet[3] = (byte) (((chanCfg & 3) << 6) + (adtsLen >> 11));
        packet[4] = (byte) ((adtsLen & 0x7FF) >> 3);
        packet[5] = (byte) (((adtsLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * 仅转换双声道和单声道，且不做重采样
     * @param channelCountSrc  原音频声道数
     * @param channelCountDst   目标音频声道数
     * @param src   数据来源
     * @param des   数据目标
     * @param size  来源数据大小
     */
    public static void convertChannelNumber(int channelCountSrc, int channelCountDst,
                                            byte[] src, byte[] des, int size) {
        // Equal counts return without touching des, and any pair other than mono-to-stereo or
        // stereo-to-mono leaves des unchanged; a null or wrongly sized des is replaced by a new
        // array that only this method sees, so callers must pass a correctly sized des.
        if (channelCountSrc == channelCountDst) return;
        switch (channelCountSrc) {
            case 1:
                if (channelCountDst == 2) {
                    if (des == null || des.length != size * 2) {
                        des = new byte[size * 2];
                    }
                    // Each 2-byte mono sample at i is written twice, at 2i and 2i + 2, giving
                    // equal left and right; e.g. size 4 turns samples A, B into A, A, B, B.
                    for (int i = 0; i < size; i+=2) {
                        byte left = src[i];
                        byte right = src[i + 1];
                        des[i * 2] = left;
                        des[i * 2 + 1] = right;
                        des[i * 2 + 2] = left;
                        des[i * 2 + 3] = right;
                    }
                }
                break;
            case 2:
                if (channelCountDst == 1) {
                    // size becomes the mono output length, half the stereo input; each step reads
                    // one 4-byte frame at src[2i] and stores the two bytes returned by
                    // ByteUtil.averageShortByteArray at des[i].
                    size /= 2;
                    if (des == null || des.length != size) {
                        des = new byte[size];
                    }
                    for (int i = 0; i < size; i+=2) {
                        byte[] bytes = ByteUtil.averageShortByteArray(src[i * 2], src[i * 2 + 1],
                                src[i * 2 + 2], src[i * 2 + 3]);
                        des[i] = bytes[0];
                        des[i + 1] = bytes[1];
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Streams the resampled PCM file through offerEncoder in chunks of 1024 sample frames, then
     * sends one empty end-of-stream chunk. Timestamps come from the byte count, so a short final
     * read still advances time by its real length.
     */
    private void encode(String path) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;

        try {
            fis = new FileInputStream(path);
            bis = new BufferedInputStream(fis);
            // Each chunk is 1024 frames of 2-byte samples; stereo gives 4096 bytes.
            int bufferSize = targetChannelCount * 2 /* 2 byte 一个采样 */ * 1024;
            byte[] buffer = new byte[bufferSize];
            int readSize;
            long bytesHasRead = 0;
            long presentTime = 0;
            while ((readSize = bis.read(buffer, 0, bufferSize)) != -1) {
                Log.i(TAG, "encode: bytesRead " + readSize + "  bytesHasRead " + bytesHasRead);
                Log.i(TAG, "encode: presentTime " + presentTime);
                offerEncoder(buffer, readSize, presentTime);
                bytesHasRead += readSize;
                // Time in microseconds is bytes read divided by bytes per second; stereo at 44100
                // Hz after one 4096-byte chunk gives 1000000 × 4096 / 176400 = 23219 µs.
                presentTime = (long) (1000000l * bytesHasRead / (2.0 * targetChannelCount * targetSampleRate));
            }
            // endOfInput must be set before this call so the empty buffer is flagged end of stream
            // and the remaining frames are drained.
            endOfInput = true;
            offerEncoder(buffer, 0, presentTime);
            Log.i(TAG, "encode: bytesHasRead " + bytesHasRead);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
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
     * MPEG-4 container; offerEncoder starts it once the encoder reports its output format.
     */
    private MediaMuxer createMuxer(String desFile) throws IOException {
        return new MediaMuxer(desFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /* 将 pcm 文件从 inputSampleRate 重采样为 outputSampleRate */
    public static void resample( final int inputSampleRate, final int outputSampleRate, String inputPath, String outputPath,
                                 SSRC.ResampleCallback callback ) {
        // Deletes any previous output, then hands both file streams to the SSRC constructor.
        File file = new File(outputPath);
        if (file.exists()) {
            file.delete();
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File inputFile = new File(inputPath);
            fis = new FileInputStream(inputFile);
            File outputFile = new File(outputPath);
            fos = new FileOutputStream(outputFile);
            // Channel counts, the bits setting, quality, dither type and endianness are fixed here
            // for every call; inputLength is the full input size in bytes.
            int inChannels = 2;
            long inputLength = new File(inputPath).length();
            int outChannels = 2;
            int inValidBits = 1;
            double quality = 0.0;
            int ditherType = 0;
            boolean bigEndian = true;
            new SSRC(fis, fos, inputSampleRate, outputSampleRate, inChannels, outChannels,
                    inValidBits, inputLength, quality, ditherType, bigEndian, callback);
            Log.i(TAG, "resample: end");
        } catch (IOException e) {
            // An I/O failure is only logged; the caller is not told.
            Log.i(TAG, "resample: " + e.getMessage());
        } finally {
            // Both streams are closed whether or not the conversion succeeded.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
