/*
 * Helpers for 16-bit PCM audio: weighted mixing of two byte buffers, little-endian byte-to-short
 * conversion, and conversion between duration and byte count at 2 bytes per sample per channel. It
 * also has a microphone probe for releases before API 23, which gets an initialized recorder from
 * chooseAudioDevice and then stops and releases it itself.
 */
package com.sohu.videoedit.edittool;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.sohu.videoedit.utils.ByteUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioUtil {

    /**
     * @param dstBuffer   目标Buffer
     * @param dstOffset   目标Buffer参与混合的长度
     * @param srcBuffer   需要混合的Buffer
     * @param srcOffset   需要混合的Buffer参与混合的长度
     * @param percent     分配给目标Buffer的比重
     */
    public static void composeAudio(byte[] dstBuffer, int dstOffset, byte[] srcBuffer, int srcOffset, float percent) {
        if (dstBuffer == null || srcBuffer == null) {
            return;
        }

        // TODO: 处理溢出
        int len1 = Math.min(dstBuffer.length, dstOffset);
        int len2 = Math.min(srcBuffer.length, srcOffset);

        short tempShort = 0;
        // Steps one two-byte sample at a time and stops before any sample whose second byte lies
        // outside either range, so a trailing odd byte is left as it was.
        for (int i=0; i<len1-1&&i<len2-1; i+=2) {
            // Weighted mean of the two samples, written back low byte first: percent 0.5 with a
            // destination sample of 1000 and a source sample of -200 gives 400.
            tempShort = (short) (percent*ByteUtil.getShort(dstBuffer[i], dstBuffer[i+1], false) + (1-percent)*ByteUtil.getShort(srcBuffer[i], srcBuffer[i+1], false));
            dstBuffer[i] = (byte) (tempShort &0xff);
            dstBuffer[i+1] = (byte) ((tempShort>>8)&0xff);
        }
    }


    private static void removeNoise(short[] pcm, int offset, int len) {
        for (int i=0; i<len; i++) {
            pcm[i+offset] = (short) (pcm[i+offset]>>2);
        }
    }

    public static void bytes2Shorts(byte[] src, short[] dest) {
        // A null or too-short src returns without touching dest; a null dest throws
        // NullPointerException at dest.length.
        if (src == null || src.length < dest.length*2) {
            return;
        }

        ByteBuffer.wrap(src, 0, dest.length*2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(dest, 0, dest.length);
    }


    /**
     * 根据音频时长计算字节长度
     */
    public static long computeByteCount(long durationUs, int sampleRate, int channelCount) {
        long audioDataByteTotal = (long) (((double)durationUs/1000000) * sampleRate * channelCount * 2);
        // Rounds an odd count up to even so it never ends halfway through a 16-bit sample: 100 us
        // at 8000 Hz mono gives 1.6, truncated to 1, then raised to 2.
        if (audioDataByteTotal%2 != 0) {
            audioDataByteTotal++;
        }
        return audioDataByteTotal;
    }

    /**
     * 根据音频大小计算时长
     */
    public static long computeTime(long byteCount, int sampleRate, int channelCount) {
        // Inverse of computeByteCount: 176400 bytes at 44100 Hz stereo gives 1000000 us.
        return (long) (byteCount * 1000000.0 / (sampleRate * channelCount * 2));
    }



    /**
     * Android 6.0 之前通过实际录音读取数据来判断声音权限，之后直接返回 true
     */
    public static boolean checkAudioAuthority() {
        boolean hasAuthority = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AudioRecord audioRecorder = chooseAudioDevice();
            if (audioRecorder != null) {
                audioRecorder.startRecording();
                byte[] buffer = new byte[1024 * 1];
                int bufferReadResult = audioRecorder.read(buffer, 0, buffer.length);
                // Any positive read counts as access granted; zero or a negative error code does
                // not, and a recorder that never initialized leaves the false set on this branch.
                hasAuthority = bufferReadResult > 0;
                audioRecorder.stop();
                audioRecorder.release();
            }
        }
        return hasAuthority;
    }

    private static AudioRecord chooseAudioDevice() {
        AudioRecord recorder = null;
        int[] mSampleRates = new int[] { 44100, 22050, 11025 };
        for (int mSampleRate : mSampleRates) {
            int bytesPerSample = 2;
            int bufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT) * bytesPerSample;
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                // Returns the first rate that initializes, with the caller owning and releasing
                // it; recorders that fail are released before the next rate is tried, and null
                // means none worked.
                return recorder;
            }
            recorder.release();
        }
        return null;
    }
}
