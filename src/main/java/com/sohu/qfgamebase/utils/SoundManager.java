package com.sohu.qfgamebase.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * The games' short sounds: each raw resource is loaded once into a SoundPool and then played by
 * its resource id. A sound that was never loaded, or is still loading, is not played.
 */
public class SoundManager {

    private static final SoundManager INSTANCE = new SoundManager();

    private SoundPool soundPool;
    private final SparseIntArray soundIds = new SparseIntArray();
    private final SparseIntArray loaded = new SparseIntArray();

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    private synchronized SoundPool pool() {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(4)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    synchronized (SoundManager.this) {
                        if (status == 0) {
                            loaded.put(sampleId, 1);
                        }
                    }
                }
            });
        }
        return soundPool;
    }

    /** Loads a raw sound; loading the same resource again does nothing. */
    public synchronized void load(Context context, int resId) {
        if (soundIds.indexOfKey(resId) >= 0) {
            return;
        }
        soundIds.put(resId, pool().load(context, resId, 1));
    }

    public synchronized void play(int resId) {
        int soundId = soundIds.get(resId, 0);
        if (soundId != 0 && loaded.get(soundId, 0) == 1) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
