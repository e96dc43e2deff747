package com.sohu.jch.rloudsdk.roomclient;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes the room's audio: while started the device is in communication mode with the audio focus,
 * and the speaker phone can be forced on or off; stop gives back the mode, speaker and focus the
 * device had before.
 */
class AppRTCAudioManager {

    private final AudioManager audioManager;
    private boolean started = false;
    private int savedMode = AudioManager.MODE_INVALID;
    private boolean savedSpeakerPhone = false;
    private Runnable onStateChanged;

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    /**
     * onStateChanged, when given, runs after each change of the route.
     */
    void start(Runnable onStateChanged) {
        if (started || audioManager == null) {
            return;
        }
        this.onStateChanged = onStateChanged;
        savedMode = audioManager.getMode();
        savedSpeakerPhone = audioManager.isSpeakerphoneOn();
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        started = true;
        changed();
    }

    void setForceSpeakerPhoneEnable(boolean enable) {
        if (!started || audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(enable);
        changed();
    }

    void stop() {
        if (!started) {
            return;
        }
        started = false;
        audioManager.setSpeakerphoneOn(savedSpeakerPhone);
        audioManager.setMode(savedMode);
        audioManager.abandonAudioFocus(null);
        changed();
        onStateChanged = null;
    }

    private void changed() {
        if (onStateChanged != null) {
            onStateChanged.run();
        }
    }
}
