/*
 * Encodes mono 44.1 kHz PCM into AAC-LC with MediaCodec and passes the encoded frames to a shared
 * MediaMuxerWrapper. The constructor configures and starts the codec. encode queues raw input, and
 * drainEncoder pulls output, adds the audio track and counts this encoder as started on the first
 * format change, then forwards each sample. Callers alternate encode and drainEncoder(false), call
 * drainEncoder(true) once to push end of stream, then call release, which stops the codec and
 * lowers the muxer's start count.
 */
package com.sohu.qianliyanlib.encoder;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.sohu.qianliyanlib.util.L;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This class wraps up the core components used for audio encoding.
 */
public class AudioEncoderCore
{
    private static final String       TAG            = "AudioEncoder";
    private static final boolean      VERBOSE        = true;

    // 音频格式
    private static final String       MIME_TYPE      = "audio/mp4a-latm";

    // 采样率
    private static final int          SAMPLE_RATE    = 44100;

    // 每帧1024个sample
    private static final int          SAMPLES_PER_FRAME = 1024;
    // 每缓冲区25帧
    private static final int          FRAMES_PER_BUFFER = 25;

    /**
     * Target AAC bit rate in bits per second, that is 64 kbit/s.
     */
    private static final int          BIT_RATE       = 64000;
    /**
     * Wait for each dequeueOutputBuffer poll, in microseconds (10 ms).
     */
    private static final int          TIMEOUT_USEC   = 10000;

    private MediaCodec                mEncoder;
    private MediaCodec.BufferInfo     mBufferInfo;
    /**
     * Muxer track index for audio. It stays -1 until the encoder reports its output format.
     */
    private int                       mTrackIndex;
    /**
     * Becomes true once this encoder has added its track and called the muxer's start. A second
     * format change after that throws.
     */
    private boolean                   mAudioMuxerStarted;
    private MediaMuxerWrapper         mMuxer;

    private long lastPresentationTimeUs = -1;
    /**
     * -1 until the first non-empty sample is written, then keeps that sample's timestamp.
     */
    private long initPresentationTimeUs = -1;

    /**
     * Configures encoder and muxer state.
     */
    public AudioEncoderCore(MediaMuxerWrapper mediaMuxer)
    {


        Log.e(TAG, "AudioEncoderCore constructor");

        mBufferInfo = new MediaCodec.BufferInfo();

        // One channel at 44100 Hz. The channel mask and count below set mono again.
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);

        // Set some properties.
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT,1);
        Log.i(TAG,"format: " + format);

        try {
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mEncoder.start();

        // A track index of -1 and the false flag mean no output format has arrived yet.
        mTrackIndex = -1;
        mAudioMuxerStarted = false;
        mMuxer = mediaMuxer;
    }

    /**
     * Copies all remaining bytes of data into one codec input buffer and queues dataSize bytes. A
     * dataSize of zero or less queues an empty buffer flagged end of stream instead. data must fit
     * in the input buffer, or put throws BufferOverflowException.
     */
    protected void encode(ByteBuffer data, int dataSize, long presentationTimeUs)
    {
        Log.e(TAG, "encode");


        ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
        int inputBufferIndex;
        // The only way out of this loop is a free buffer, so the call waits as long as the codec
        // keeps every input buffer busy, polling every 10 ms.
        do {
            inputBufferIndex = mEncoder.dequeueInputBuffer(10000);
        } while (inputBufferIndex < 0);


        ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
        inputBuffer.clear();
        if (data != null) {
            inputBuffer.put(data);
        }

        if (dataSize <= 0) {
            Log.i(TAG, "send BUFFER_FLAG_END_OF_STREAM");
            mEncoder.queueInputBuffer(inputBufferIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } else {
            mEncoder.queueInputBuffer(inputBufferIndex, 0, dataSize, presentationTimeUs, 0);
        }

    }

    /**
     * Extracts all pending data from the encoder.
     * <p>
     * If endOfStream is not set, this returns when there is no more data to drain.  If it
     * is set, we send EOS to the encoder, and then iterate until we see EOS on the output.
     * Calling this with endOfStream set should be done once, right before stopping the muxer.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void drainEncoder(boolean endOfStream)
    {
        if (VERBOSE) Log.d(TAG, "drainEncoder(" + endOfStream + ")");

        if (endOfStream) {
            if (VERBOSE) Log.d(TAG, "sending EOS to encoder");
            // The end-of-stream buffer takes the last output timestamp left in mBufferInfo. That
            // value is 0 if no output has been dequeued yet.
            encode(null, 0, mBufferInfo.presentationTimeUs);
        }

        // The status returned below indexes into this array. The array is fetched again if the
        // codec reports that its buffers changed.
        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            // A non-negative status is an output buffer index; negative values are the INFO_ codes
            // handled below.
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    // out of data
                    break;
                } else {
                    if (VERBOSE) Log.d(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (mAudioMuxerStarted) {
                    // A second format would need a new track, and the muxer rejects addTrack once
                    // it has started.
                    throw new RuntimeException("format changed twice");
                }


                MediaFormat newFormat = mEncoder.getOutputFormat();
                Log.d(TAG, "encoder output format changed: " + newFormat);

                // now that we have the Magic Goodies, start the muxer
                mTrackIndex = mMuxer.addTrack(newFormat);
                // This call only counts audio as ready. The MediaMuxer itself starts when the
                // second encoder also calls start, so this flag alone does not mean samples are
                // being written to the file.
                mMuxer.start();
                mAudioMuxerStarted = true;
            } else if (encoderStatus < 0) {
                // let's ignore it
                L.i(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    if (VERBOSE) Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Setting size to zero makes the write branch below skip this buffer, while
                    // the buffer is still released.
                    mBufferInfo.size = 0;
                }

                // Empty buffers, including a bare end-of-stream buffer, are released without being
                // written.
                if (mBufferInfo.size != 0) {
                    if (!mAudioMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                    L.i(TextureMovieEncoder.TAG,"audio mBufferInfo.offset ? "+mBufferInfo.offset);

                    L.i(TextureMovieEncoder.TAG,"audio mBufferInfo.size ? "+mBufferInfo.size);
                    L.i(TextureMovieEncoder.TAG,"audio mBufferInfo.presentationTimeUs ? "+mBufferInfo.presentationTimeUs);

                    // writeSampleData copies the bytes, or drops them when no encoder is counted
                    // as started, before it returns. That is why the codec buffer can be released
                    // right after.
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);

                    if(initPresentationTimeUs < 0){

                        initPresentationTimeUs = mBufferInfo.presentationTimeUs;

                    }

                    Log.d(TAG, "sent " + mBufferInfo.size + " bytes to muxer, ts=" +
                            mBufferInfo.presentationTimeUs);
                }

                // Every output buffer must go back to the codec, written or not, or the codec
                // stops producing output.
                mEncoder.releaseOutputBuffer(encoderStatus, false);

                // This check comes after the release, so end of stream ends the loop even when the
                // final buffer was empty.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                    } else {
                        if (VERBOSE) Log.d(TAG, "end of stream reached");
                    }
                    break;      // out of while
                }
            }
        }
    }

    public boolean isAudioMuxerStarted () {
        return mAudioMuxerStarted;
    }

    /**
     * Releases encoder resources.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void release()
    {
        if (VERBOSE) Log.d(TAG, "releasing encoder objects");
        // The codec is stopped first. mMuxer.stop then lowers the wrapper's start count, and the
        // file is finished only when that count reaches zero.
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mMuxer != null) {
            mMuxer.stop();
            mMuxer = null;
        }
    }
}
