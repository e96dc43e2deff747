package com.sohu.qianfan.service;

import app.prefs.PreferenceBridge;

/**
 * Keeps the banner reply of banner set 7 (the audio screen's banners), as CheckStoreService
 * fetched it, until the next check replaces or clears it.
 */
class AudioScreenShowManager {

    private static final String KEY_BANNERS = "qf_audio_screen_banners";

    static void saveBannersMessage(String message) {
        PreferenceBridge.putDefault(KEY_BANNERS, message);
    }

    static void clear() {
        PreferenceBridge.removeKey(KEY_BANNERS);
    }
}
