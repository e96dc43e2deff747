/*
 * Captures microphone PCM on a worker thread and hands each chunk on with a timestamp. init picks
 * a device, trying 44100, 22050 and then 11025 Hz in stereo 16-bit until one initializes. start
 * records the base time, begins recording, launches the worker and registers a headset-plug
 * receiver on the activity held by TeaMediaLive. The worker reads into one shared buffer, echoes
 * it through a TeaAudioTrack while a headset is reported, copies it, and onGetPcmFrame forwards
 * the copy to the callback and the encoder path. Calls are expected in the order init, start,
 * stop, release.
 */
package com.sohu.teamedialive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;
import java.util.Date;

/**
 * <p>
 * 音频采集
 */

public class TeaMediaAudioRecord {
    /**
     * Receives each copied PCM chunk with its pts in milliseconds relative to the start time; the
     * return value is ignored.
     */
    public interface PcmDataCallback {
        public int OnPcmData(byte data[], long pts);
    }
    /**
     * Lazily created by getInstance, but the constructor is public, so other instances can also
     * exist.
     */
    private static TeaMediaAudioRecord instance = null;
    private FileOutputStream fout;
    private AudioRecord audioRecord;

    private int audioSampleRate;
    private int channelConfig;
    private int audioFormat;
    /**
     * Reused by every read, so its contents are only valid until the next read; onGetPcmFrame
     * receives a copy instead.
     */
    private byte[] abuffer;
    private boolean aloop;
    private Thread aworker;
    /**
     * sampleRate, channelNum and bitRate stay 0 until a device initializes; bitRate holds the
     * AudioFormat encoding constant, not bits per second.
     */
    private int sampleRate = 0;
    private int channelNum = 0;
    private int bitRate = 0;
    /**
     * Subtracted from the wall clock in microseconds, so the start time must be given in
     * microseconds as well.
     */
    private long baseTime = 0;
    private BroadcastReceiver INSTANCE;
    private final String TAG = "TeaMediaAudioRecord";
    private TeaAudioTrack audioTrack;//播放监听耳机时的声音
    public boolean isInitAudioTrack;
    /**
     * Also called by TeaMediaThread when it drains queued audio messages of type 1.
     */
    public static native void OnPcmData(byte data[], int size, long pts);
    PcmDataCallback callback = null;
    private int times = 0;

    static int isOpenFile = 0;

    public static synchronized TeaMediaAudioRecord getInstance() {
        if (instance == null) {
            instance = new TeaMediaAudioRecord();
        }
        return instance;
    }

    /**
     * Set by start and setHeadsetOn and read by the worker thread on each chunk to decide whether
     * to echo audio.
     */
    public boolean isHeadsetOn;//耳机是否插入

    public TeaMediaAudioRecord() {
    }

    /**
     * Returns 0 even when no device initialized; start then returns -1 because audioRecord is
     * still null.
     */
    public int init() {
        audioRecord = chooseAudioDevice();

        if (audioRecord == null) {
            Log.e(TAG, String.format("mic find device mode failed."));
        }
        return 0;
    }

    public int release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        // Releases the echo track only if the worker created it, clearing the flag first so the
        // worker does not play into it again.
        if (isInitAudioTrack && audioTrack != null) {
            isInitAudioTrack = false;
            audioTrack.release();
        }
        return 0;
    }

    // start the device to capture audio
    public int start(long startTime) {
        // Without a device from init, nothing is started and no receiver is registered.
        if (audioRecord == null) {
            return -1;
        }
        baseTime = startTime;

        Log.e(TAG, String.format("start the mic in rate=%dHZ, channels=%d, format=%d", sampleRate, channelNum, bitRate));
        // Recording starts before the worker exists, so the first read already has data to return.
        audioRecord.startRecording();

        // start the capture thread
        aworker = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchAudioFromDevice();
            }
        });

        Log.e(TAG, "start audio worker thread.");
        // aloop must be true before the thread starts, otherwise the loop condition fails at once
        // and the worker exits.
        aloop = true;
        aworker.start();

        // Needs TeaMediaLive's activity to be set; stop unregisters this same receiver object.
        INSTANCE = new HeadSetPlugListenner();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        TeaMediaLive.getInstance().getActivity().registerReceiver(INSTANCE, mFilter);
        // Reads the current wired-headset state so echo works when a headset was plugged in before
        // start.
        isHeadsetOn = ((AudioManager)(TeaMediaLive.getInstance().getActivity().getSystemService(TeaMediaLive.getInstance().getActivity().AUDIO_SERVICE))).isWiredHeadsetOn();//判断是否有耳机
        return 0;
    }

    public int stop() {
        if (audioRecord == null) {
            return -1;
        }
        Log.e(TAG, "stop mic enter");

        // Assumes start registered INSTANCE; stopping without a prior start would pass an
        // unregistered receiver.
        TeaMediaLive.getInstance().getActivity().unregisterReceiver(INSTANCE);
        aloop = false;
        if (aworker != null) {
            // The interrupt and the cleared aloop both end the loop; join waits for the worker to
            // leave it before the device is stopped.
            aworker.interrupt();
            try {
                aworker.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            aworker = null;
        }

        if (audioRecord != null) {
            audioRecord.setRecordPositionUpdateListener(null);
            audioRecord.stop();
        }

        Log.e(TAG, "stop mic exit");
        return 0;
    }

    public AudioRecord chooseAudioDevice() {
        int[] sampleRates = {
                44100
                , 22050
                , 11025
        };

        // try each sample rate until the device initializes
        for (int r : sampleRates) {
            // Format and channel settings are the same on every attempt; only the sample rate
            // changes between tries.
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;

            int bits = 0;
            int channels = 0;

            if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
                bits = 16;
            } else {
                bits = 8;
            }
            if (channelConfig == AudioFormat.CHANNEL_CONFIGURATION_MONO) {
                channels = 1;
            } else {
                channels = 2;
            }

            // twice the minimum buffer size
            int size = AudioRecord.getMinBufferSize(r, channelConfig, audioFormat) * 2;

            AudioRecord adevice = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, r, channelConfig, audioFormat, size);

            // A device that fails to initialize is released before the next, lower rate is tried.
            if (adevice.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "initialize the mic failed.");
                adevice.release();
                continue;
            }

            sampleRate = r;
            bitRate = audioFormat;
            channelNum = channels;
            audioRecord = adevice;
            // The read chunk is capped at 4096 bytes, so a buffer size of 7168 gives 4096-byte
            // reads, while a size of 3000 gives 3000-byte reads.
            abuffer = new byte[Math.min(4096, size)];
            Log.e(TAG, String.format("mic open rate=%dHZ, channels=%d, bits=%d, buffer=%d/%d, state=%d",
                    r, channels, bits, size, abuffer.length, adevice.getState()));

            audioSampleRate = r;
            // The first rate that initializes wins; if none does, the method returns whatever
            // audioRecord already held.
            break;
        }

        return audioRecord;
    }

    final void fetchAudioFromDevice() {
        while (aloop && audioRecord != null && !Thread.interrupted()) {
            int size = audioRecord.read(abuffer, 0, abuffer.length);
            // A zero or negative read (an error code) ends the worker for good; it is not
            // restarted.
            if (size <= 0) {
                Log.i(TAG, "audio ignore, no data to read.");
                break;
            }

            // The echo track is created lazily on the first chunk after a headset appears and
            // released once it is gone.
            if(isHeadsetOn && !isInitAudioTrack){
                audioTrack = new TeaAudioTrack(audioSampleRate, channelConfig, audioFormat);
                audioTrack.init();
                isInitAudioTrack = true;
            }

            if(!isHeadsetOn && isInitAudioTrack){
                isInitAudioTrack = false;
                audioTrack.release();
            }
            if(isHeadsetOn && isInitAudioTrack && audioTrack != null){
                audioTrack.playAudioTrack(abuffer,size);
            }

            // The copy is needed because queued messages are consumed later on another thread,
            // after abuffer has been overwritten.
            byte[] audioData = new byte[size];
            System.arraycopy(abuffer, 0, audioData, 0, size);
            onGetPcmFrame(audioData);
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setCallback(PcmDataCallback callback) {
        this.callback = callback;
    }

    private void onGetPcmFrame(byte[] data) {
        Date d = new Date();
        // pts is in microseconds: with baseTime 1,000,000,000 and a clock of 1,000,040 ms,
        // currentTime is 1,000,040,000 and pts is 40,000, which is sent as 40 ms.
        long currentTime = d.getTime() * 1000;
        long pts = currentTime - baseTime;

        //java层回调数据
        if (callback != null) {
            callback.OnPcmData(data, pts / 1000);
        }
        //jni层回调数据编码
        if (TeaMediaLive.getInstance().getAsyncEncode()) {
            TeaMediaLiveMessage msg = new TeaMediaLiveMessage();
            msg.type = 1;
            msg.buffer = data;
            msg.len = data.length;
            msg.pts = pts / 1000;

            TeaMediaLive.getInstance().getMediaThread().sendData(msg);
        } else {
            OnPcmData(data, data.length, pts / 1000);
        }
    }

    /**
     * The worker sees the new value on its next chunk and creates or releases the echo track
     * accordingly.
     */
    public void setHeadsetOn(boolean isHeadsetOn){
        this.isHeadsetOn = isHeadsetOn;
    }
}
