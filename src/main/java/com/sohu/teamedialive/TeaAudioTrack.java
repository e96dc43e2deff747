/*
 * Plays PCM bytes as they arrive through a streaming AudioTrack on the music stream. The
 * constructor only stores the format, init builds and starts the track, playAudioTrack writes each
 * buffer while the track plays, and release stops and frees it. Writes before init or after
 * release are dropped.
 */
package com.sohu.teamedialive;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the captured PCM back to the headset, so the anchor hears the microphone.
 */
public class TeaAudioTrack {
    private final int sampleRate;
    private final int channelConfig;
    private final int audioFormat;
    private AudioTrack audioTrack;

    /**
     * @param channelConfig the capture's channel setting (AudioFormat.CHANNEL_IN_* or
     *                      CHANNEL_CONFIGURATION_*); mono stays mono, anything else plays as stereo
     */
    public TeaAudioTrack(int sampleRate, int channelConfig, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }

    public void init() {
        int outChannels = (channelConfig == AudioFormat.CHANNEL_CONFIGURATION_MONO
                || channelConfig == AudioFormat.CHANNEL_IN_MONO)
                ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // getMinBufferSize returns a negative error code for a format the device can't play, and
        // Math.max turns that into 4096 as well, so the buffer is never below 4096 bytes.
        int size = AudioTrack.getMinBufferSize(sampleRate, outChannels, audioFormat);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, outChannels, audioFormat,
                Math.max(size, 4096), AudioTrack.MODE_STREAM);
        // A track that failed to initialize is kept but never started, so playAudioTrack drops
        // every buffer.
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.play();
        }
    }

    public void playAudioTrack(byte[] data, int size) {
        if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.write(data, 0, size);
        }
    }

    public void release() {
        if (audioTrack != null) {
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.stop();
            }
            audioTrack.release();
            audioTrack = null;
        }
    }
}
