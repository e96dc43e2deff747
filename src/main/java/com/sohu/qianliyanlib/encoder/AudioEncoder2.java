package com.sohu.qianliyanlib.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Captures the microphone as 16-bit mono PCM at 44.1 kHz on its own thread and hands every block
 * to the listener (EncoderWrapper, which feeds it to the muxer). The listener hears when capture
 * really started, when it stopped on its own and when it failed.
 */
public class AudioEncoder2 {
    private static final String TAG = "AudioEncoder2";
    public static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /** 1024 samples of 16 bit a block. */
    private static final int BLOCK_SIZE = 2048;

    public interface AudioEncoderListener {
        /** One block of PCM; returns whether it was taken. */
        boolean onPcmData(ByteBuffer buffer, int length);

        void onAudioRecordStart();

        /** Capture ended without stop() being asked (the microphone was taken away). */
        void onAudioRecordRequestStop();

        void onAudioRecordError(Exception e);
    }

    private AudioEncoderListener listener;
    private volatile boolean running;
    private Thread thread;
    private AudioRecord audioRecord;

    public void setListener(AudioEncoderListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        }, TAG);
        thread.start();
    }

    private void capture() {
        AudioEncoderListener l = listener;
        try {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
            int bufferSize = Math.max(minSize, BLOCK_SIZE) * 2;
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("microphone is in use");
            }
            if (l != null) {
                l.onAudioRecordStart();
            }
            ByteBuffer buffer = ByteBuffer.allocateDirect(BLOCK_SIZE);
            while (running) {
                buffer.clear();
                int read = audioRecord.read(buffer, BLOCK_SIZE);
                if (read < 0) {
                    // The recorder was taken away or died: capture cannot go on.
                    Log.w(TAG, "read returned " + read);
                    if (running && l != null) {
                        l.onAudioRecordRequestStop();
                    }
                    break;
                }
                if (read > 0 && l != null) {
                    buffer.position(0);
                    buffer.limit(read);
                    l.onPcmData(buffer, read);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "capture failed", e);
            if (running && l != null) {
                l.onAudioRecordError(e);
            }
        } finally {
            running = false;
            releaseRecord();
        }
    }

    private synchronized void releaseRecord() {
        if (audioRecord != null) {
            try {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** Ends capture; no further callbacks come once it returns. */
    public void stop() {
        Thread t;
        synchronized (this) {
            running = false;
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Stops capture and lets the microphone go. */
    public void release() {
        stop();
        listener = null;
        releaseRecord();
    }
}
