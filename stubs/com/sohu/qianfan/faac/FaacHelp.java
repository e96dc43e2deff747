// Stand-in for the native AAC encoder library (faac; no registry serves this build): it encodes a file of 16-bit PCM into an ADTS AAC file through the platform's AAC encoder (MediaCodec).
package com.sohu.qianfan.faac;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Finds the rate's ADTS index (44100 Hz gives 4) and rejects channel counts outside 1 to 7, then
 * alternately feeds PCM chunks to the AAC-LC encoder and drains it until the end-of-stream buffer
 * comes out. Input timestamps count 2-byte samples: 88200 bytes of 44100 Hz stereo give 500000 us.
 * Each non-empty output frame other than codec config gets a 7-byte ADTS header, and the codec is
 * released even on failure.
 */
public class FaacHelp {
    private static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    private static final long TIMEOUT_US = 10000;

    public static void pam2aac(int sampleRate, int channels, String pcmPath, String aacPath) throws IOException {
        int rateIndex = -1;
        for (int i = 0; i < ADTS_RATES.length; i++) {
            if (ADTS_RATES[i] == sampleRate) {
                rateIndex = i;
            }
        }
        if (rateIndex < 0 || channels < 1 || channels > 7) {
            throw new IOException("no AAC for " + sampleRate + " Hz, " + channels + " channels");
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(aacPath)) {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            byte[] chunk = new byte[4096];
            long bytesIn = 0;
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(index);
                        int n = in.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
                        long ptsUs = bytesIn * 1000000L / (2L * channels * sampleRate);
                        if (n < 0) {
                            codec.queueInputBuffer(index, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, n);
                            codec.queueInputBuffer(index, 0, n, ptsUs, 0);
                            bytesIn += n;
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                        byte[] frame = new byte[info.size + 7];
                        writeAdtsHeader(frame, rateIndex, channels);
                        buffer.position(info.offset);
                        buffer.get(frame, 7, info.size);
                        out.write(frame);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            codec.stop();
        } finally {
            codec.release();
        }
    }

    /** The 7-byte ADTS header of one AAC-LC frame of frame.length bytes, header included. */
    private static void writeAdtsHeader(byte[] frame, int rateIndex, int channels) {
        int length = frame.length;
        int profile = 2;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) (((profile - 1) << 6) | (rateIndex << 2) | (channels >> 2));
        frame[3] = (byte) (((channels & 3) << 6) | (length >> 11));
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
    }
}
